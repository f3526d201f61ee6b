/*
 * Static argument checks that throw IllegalStateException or NullPointerException when a condition
 * or reference fails.
 */
package org.apache.flink.cep.common;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class Preconditions {
    /** 条件不成立时抛出带格式化消息的 IllegalStateException，多余的参数追加在方括号中。 */
    public static void checkStateFormatted(boolean condition, @Nullable Object... errorMessageArgs) {
        if (!condition) {
            int argCount = errorMessageArgs.length;
            // This is only the builder's starting capacity: the template length plus 16 characters
            // per argument.
            int constructPos = "Referring to non existent event with id %s".length() + argCount * 16;
            StringBuilder builder = new StringBuilder(constructPos);
            int index = 0;

            int templateStart = 0;
            int placeholderStart;
            // The template has a single "%s", so this loop consumes at most one argument before
            // indexOf returns -1.
            for (; index < argCount; index++) {
                placeholderStart = "Referring to non existent event with id %s".indexOf("%s", templateStart);
                if (placeholderStart == -1) {
                    break;
                }

                builder.append("Referring to non existent event with id %s".substring(templateStart, placeholderStart));
                builder.append(errorMessageArgs[index]);
                templateStart = placeholderStart + "%s".length();
            }

            builder.append("Referring to non existent event with id %s".substring(templateStart));
            if (index < argCount) {
                builder.append(" [");
                builder.append(errorMessageArgs[index++]);

                while (index < argCount) {
                    builder.append(", ");
                    builder.append(errorMessageArgs[index++]);
                }

                builder.append(']');
            }

            throw new IllegalStateException(builder.toString());
        }
    }

    /** 检查引用是否为空 */
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    /** 检查引用是否为空 */
    public static Object checkConditionNotNull(@Nullable Object condition) {
        return Objects.requireNonNull(condition, "The condition cannot be null.");
    }

    /**
     * Throws with no message when the condition is false.
     */
    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
