/*
 * Bridges a Lua interpreter to Java reflection. Lua-side callers reach these static methods with
 * an integer state id, which LuaStateRegistry resolves to a LuaState whose stack holds the call's
 * arguments from slot 2 up. Field reads and writes, method and constructor calls, array creation,
 * proxy creation and library loading all find their Java target by reflection, convert Lua values
 * through compareTypes, and push any result back onto the same stack. Each public entry point does
 * its reflective work while holding that LuaState's monitor, so these calls on one state do not
 * overlap. The int returned tells the caller how many values were pushed, or, in classIndex, which
 * kind of member was found.
 */
package com.meituan.android.common.moon.luajava;

import com.sankuai.android.share.monitor.ErrorChecker;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Every method is static and the state id is used only to look up a LuaState, so no per-call data
 * stays on the class; the isDebug flag is its only field.
 */
public final class LuaJavaAPI {

    /**
     * The cast to Object selects the Object overload; without it the call would resolve to this
     * String overload again and recurse without end. A primitive field or element then yields 0,
     * because the Object path casts its value to Double.
     */
    public static int changeField(int stateIndex, Object target, String name, String value) throws LuaException {
        return changeField(stateIndex, target, name, (Object)value);
    }

    /**
     * Pushes the value of the field name on target and returns 1, or returns 0 with nothing
     * pushed. Only fields declared directly on the class are found, not inherited ones. For an
     * array target, name is read as an index instead: "2" on a three-element array pushes its
     * third element, "5" returns 0, and a non-number such as "len" throws LuaException.
     */
    public static int checkField(int stateIndex, Object target, String name) throws LuaException {
        LuaState L = LuaStateRegistry.getLuaState(stateIndex);
        synchronized (L) {
            // A Class target is treated as the class itself, so its static fields are read; any
            // other object is inspected through its runtime class.
            Class clazz = target instanceof Class ? (Class) target : target.getClass();
            Field field = null;

            try {
                field = clazz.getDeclaredField(name);
            } catch (NoSuchFieldException exception) {
                exception.printStackTrace();
            }
            // Reached when getDeclaredField failed; the stack trace is printed but a missing field
            // is not an error by itself.
            if (field == null) {
                if (!clazz.isArray())
                    return 0;

                Integer index = null;
                try {
                    index = Integer.valueOf(name);
                } catch (NumberFormatException e) {
                    throw new LuaException(e);
                }
                try {
                    // Array.get boxes primitive elements, e.g. an int[] element 7 comes back as
                    // Integer 7 before it is pushed.
                    Object value = Array.get(target, index);
                    ErrorChecker.log("LuaJavaAPI", "checkField array::" + value);
                    L.pushJavaObject(value);
                    ErrorChecker.log("LuaJavaAPI", "checkField success");
                    return 1;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                return 0;
            }

            // Private and protected fields need setAccessible before Field.get, or it throws
            // IllegalAccessException.
            if (!field.isAccessible())
                field.setAccessible(true);

            try {
                // For a static field the target argument is ignored; an instance field read
                // through a Class target makes get throw IllegalArgumentException, which ends in a
                // 0 result.
                Object value = field.get(target);
                ErrorChecker.log("LuaJavaAPI", "checkField object::" + value);
                L.pushJavaObject(value);
                ErrorChecker.log("LuaJavaAPI", "checkField success");
                return 1;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return 0;
        }
    }

    /**
     * Resolves fieldName on a class used as a Lua table and returns a code: 1 after pushing a
     * static field's value, 2 when a method of that name exists (nothing is pushed), and 0 when
     * neither is found. A field read that fails does not end the search; control falls through to
     * the method lookup, so an instance field can still yield 2 if a method shares its name.
     */
    public static int classIndex(int stateIndex, Class clazz, String fieldName) throws LuaException {
        LuaState L = LuaStateRegistry.getLuaState(stateIndex);
        synchronized (L) {
            Field field = null;
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException exception) {
                exception.printStackTrace();
            }

            if (field != null) {  // field
                if (!field.isAccessible())
                    field.setAccessible(true);

                try {
                    // Passing null reads a static field; for an instance field get throws
                    // NullPointerException, which is caught below so the lookup moves on to
                    // methods.
                    Object value = field.get(null);
                    ErrorChecker.log("LuaJavaAPI", "classIndex object::" + value);
                    L.pushJavaObject(value);
                    ErrorChecker.log("LuaJavaAPI", "classIndex success");
                    return 1;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (clazz.isArray()) {

                // Only reached for an array class with no such field; fieldName must parse as an
                // integer, e.g. "0" gives index 0, while "x" throws LuaException.
                Integer index = null;
                try {
                    index = Integer.valueOf(fieldName);
                } catch (NumberFormatException e) {
                    throw new LuaException(e);
                }
                try {
                    Object value = Array.get(clazz, index);
                    ErrorChecker.log("LuaJavaAPI", "classIndex array::" + value);
                    L.pushJavaObject(value);
                    ErrorChecker.log("LuaJavaAPI", "classIndex success");
                    return 1;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            // method 
            Method methods[] = clazz.getDeclaredMethods();
            // Both scans compare names only, ignoring parameters, and return 2 at the first hit;
            // the first scans methods declared on clazz, the second methods declared on
            // java.lang.Class, so names such as getName or forName also count.
            for (int i = 0; i < methods.length; i++) {
                String methodName = methods[i].getName();
                if (methodName.equals(fieldName)) {
                    ErrorChecker.log("LuaJavaAPI", "classIndex class method bingo " + methodName);
                    return 2;
                }
            }
            // clazz.getClass() is java.lang.Class whatever clazz is, so this second scan covers
            // the same methods on every call.
            methods = clazz.getClass().getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                String methodName = methods[i].getName();
                if (methodName.equals(fieldName)) {
                    ErrorChecker.log("LuaJavaAPI", "classIndex class's class method bingo " + methodName);
                    return 2;
                }
            }
            ErrorChecker.log("LuaJavaAPI", "someting wrong");
            return 0;
        }
    }

    /**
     * Same Object-overload cast as in the String changeField, so the string is stored as is.
     */
    public static int classNewIndex(int stateIndex, Class clazz, String fieldName, String value) throws LuaException {
        return classNewIndex(stateIndex, clazz, fieldName, (Object)value);
    }

    /**
     * compareTypes 处理传递过来的参数问题
     *
     * @param L
     * @param clazz
     * @param idx
     */
    private static Object compareTypes(LuaState L, Class clazz, int idx) throws LuaException {
        // Converts the Lua value at stack slot idx into an argument for a parameter of type clazz,
        // or throws LuaException when it cannot fill that type; callers treat the throw as "this
        // overload does not match". The first branch that fits the value's Lua type decides, tried
        // in a fixed order: boolean, string, function, table, number, userdata, nil.
        boolean method_found = false;
        Object arg = null;
        // A Lua boolean fits boolean, or a reference type Boolean can be assigned to, such as
        // Object; the boxed value is built even when it does not fit, since the throw below then
        // discards it.
        if (L.isBoolean(idx)) {
            Boolean booleanArg;
            if (clazz.isPrimitive()) {
                method_found = clazz == Boolean.TYPE;
            } else {
                method_found = clazz.isAssignableFrom(Boolean.class);
            }

            booleanArg = new Boolean(L.toBoolean(idx));
            arg = booleanArg;

        } else if (L.type(idx) == LuaState.TYPE_STRING.intValue()) {

            // Strings fit String or any supertype of it, e.g. Object or CharSequence.
            if (clazz.isAssignableFrom(String.class)) {
                method_found = true;
                arg = L.toString(idx);
            }

        } else if (L.isFunction(idx)) {

            // Functions are handed over as LuaTable, so they only fit parameters a LuaTable can be
            // assigned to.
            if (clazz.isAssignableFrom(LuaTable.class)) {
                method_found = true;
                arg = L.toLuaTable(idx);
            }

        } else if (L.isTable(idx)) {

            if (clazz.isAssignableFrom(LuaTable.class)) {
                method_found = true;
                arg = L.toLuaTable(idx);
            }

        } else if (L.type(idx) == LuaState.TYPE_NUMBER.intValue()) {
            // Lua numbers arrive as double, e.g. 3 becomes 3.0, and LuaState.convertNumber narrows
            // them to the parameter type; a null result means the type takes no number and the
            // overload does not match.
            Double num = new Double(L.toNumber(idx));

            // A char parameter takes the decimal digit for the number's int part and returns at
            // once: 7.0 gives '7', while 12.0 or -1.0 give the char with code 0, since
            // Character.forDigit accepts only 0 to 9 in radix 10.
            if (clazz == Character.TYPE) {
                Character chr = Character.forDigit(num.intValue(), 10);
                return chr;
            } else if ((arg = LuaState.convertNumber(num, clazz)) != null) {
                method_found = true;
            }

        } else if (L.isUserdata(idx)) {

            // Boxed Java objects match by assignability first; a primitive parameter then accepts
            // its own wrapper type, and an Integer is narrowed for byte or short, e.g. Integer 300
            // becomes byte 44 and short 300.
            if (L.isJavaObject(idx)) {

                Object java_obj = L.toJavaObject(idx);

                if (clazz.isAssignableFrom(java_obj.getClass())) {
                    arg = java_obj;
                    method_found = true;
                } else if (clazz.isPrimitive()) {

                    if (("int".equals(clazz.getName()) && "java.lang.Integer".equals(java_obj.getClass().getName()))
                            || ("boolean".equals(clazz.getName()) && "java.lang.Boolean".equals(java_obj.getClass().getName()))
                            || ("char".equals(clazz.getName()) && "java.lang.Character".equals(java_obj.getClass().getName()))
                            || ("float".equals(clazz.getName()) && "java.lang.Float".equals(java_obj.getClass().getName()))
                            || ("double".equals(clazz.getName()) && "java.lang.Double".equals(java_obj.getClass().getName()))
                            || ("long".equals(clazz.getName()) && "java.lang.Long".equals(java_obj.getClass().getName()))) {
                        arg = java_obj;
                        method_found = true;
                    } else if ("byte".equals(clazz.getName()) && "java.lang.Integer".equals(java_obj.getClass().getName())) {
                        method_found = true;
                        arg = Byte.valueOf(((Integer) java_obj).byteValue());
                    } else if ("short".equals(clazz.getName()) && "java.lang.Integer".equals(java_obj.getClass().getName())) {
                        method_found = true;
                        arg = Short.valueOf(((Integer) java_obj).shortValue());

                    }

                } else if (clazz.isArray()) {
                    // Only an object of exactly the same array class matches here; a String[]
                    // passed for Object[] already matched through isAssignableFrom above.
                    if (clazz.getName().equals(java_obj.getClass().getName())) {
                        method_found = true;
                    }
                }

            } else if (clazz.isAssignableFrom(LuaTable.class)) {
                // Userdata that is not a Java object is read as a LuaTable when the parameter
                // allows it.
                method_found = true;
                arg = L.toLuaTable(idx);
            }

        } else if (L.isNil(idx)) {
            // nil matches every parameter type and leaves arg as null.
            method_found = true;
        } else {
            // Any other Lua type has no conversion and is rejected outright.
            throw new LuaException("Invalid Parameters.");
        }

        if (!method_found)
            throw new LuaException("Invalid Parameter.");

        return arg;
    }

    /**
     * 创建数组
     */

    private static int createArray(LuaState luastate, Class<?> tableClass, int tblIndex) throws LuaException {
        // Builds an array from the table at stack slot 2, passing tblIndex through as the element
        // count, and pushes it as one result.
        synchronized (luastate) {
            // stackDump only logs; it neither pushes nor pops.
            stackDump(luastate);
            luastate.pushObject(createArray(luastate, tableClass, 2, tblIndex));
            return 1;
        }
    }

    /**
     * Wraps the Lua table in slot 2 in a Java proxy for interfaceName through
     * LuaTable.createProxy, pushes it and returns 1; any failure, including a non-table argument,
     * surfaces as LuaException.
     */
    public static int createProxyObject(int L, String interfaceName) throws LuaException {
        LuaState luastate = LuaStateRegistry.getLuaState(L);

        synchronized (luastate) {

            try {
                if (!luastate.isTable(2))
                    throw new LuaException("Parameter is not a table. Can't create proxy.");

                luastate.pushObject(luastate.toLuaTable(2).createProxy(interfaceName));
            } catch (Exception e) {
                throw new LuaException(e);
            }
        }

        return 1;
    }

    private static Object getObjInstance(LuaState luastate, Class clazz) throws LuaException {
        synchronized (luastate) {
            // Slot 1 holds the receiver or class, so arguments fill slots 2 to top; a top of 3
            // means two arguments, read from slots 2 and 3.
            int maxArgs = luastate.getTop() - 1;
            Object args[] = new Object[maxArgs];
            Constructor constructors[] = clazz.getDeclaredConstructors();
            Constructor constructor = null;
            stackDump(luastate);
            // Picks the first constructor, in the order getDeclaredConstructors returns them,
            // whose parameter count equals the argument count and whose every parameter accepts
            // its argument through compareTypes. The args array is shared across candidates, but a
            // winning candidate writes every entry, so values left by a failed one never reach
            // newInstance.
            for (int i = 0; i < constructors.length; i++) {
                Class params[] = constructors[i].getParameterTypes();

                if (params.length == maxArgs) {

                    boolean args_match = true;

                    for (int k = 0; k < params.length; k++) {
                        try {
                            args[k] = compareTypes(luastate, params[k], k + 2);
                        } catch (Exception e) {
                            args_match = false;
                            break;
                        }
                    }

                    if (args_match == true) {
                        constructor = constructors[i];
                        break;
                    }
                }
            }

            if (constructor == null)
                throw new LuaException("Invalid method call. No such method.");

            Object instance = null;

            try {
                // Private and package-level constructors are opened first so they can be called as
                // well.
                if (!constructor.isAccessible())
                    constructor.setAccessible(true);

                // An exception thrown by the constructor arrives wrapped in
                // InvocationTargetException; every failure here becomes LuaException.
                instance = constructor.newInstance(args);
                ErrorChecker.log("LuaJavaAPI", "getObjInstance success " + instance);
            } catch (Exception e) {
                throw new LuaException(e);
            }

            if (instance == null)
                throw new LuaException("Couldn't instantiate java Object");

            return instance;
        }
    }

    /**
     * javaBindClass 根据类名，得到对应的class对象
     */
    private static Class javaBindClass(String className) throws LuaException {

        Class c;
        // Tries a normal class lookup first; names like "int" are not class names for
        // Class.forName, so its failure routes the eight primitive keywords to their Class
        // constants, e.g. "double" gives double.class and "java.lang.String" gives String.class,
        // while "void" throws.
        try {
            c = Class.forName(className);
        } catch (Exception e) {
            if (className.equals("boolean"))
                c = boolean.class;
            else if (className.equals("byte"))
                c = byte.class;
            else if (className.equals("char"))
                c = char.class;
            else if (className.equals("short"))
                c = short.class;
            else if (className.equals("int"))
                c = int.class;
            else if (className.equals("long"))
                c = long.class;
            else if (className.equals("float"))
                c = float.class;
            else if (className.equals("double"))
                c = double.class;
            else
                throw new LuaException("Class not found: " + className);
        }

        return c;
    }

    /**
     * Loads a Lua library written in Java: finds a public method methodName(LuaState) on
     * className, possibly inherited, and calls it with no receiver, so it must be static. An
     * Integer result is returned as the count of values it pushed; null or any other type gives 0.
     */
    public static int javaLoadLib(int L, String className, String methodName) throws LuaException {
        LuaState luastate = LuaStateRegistry.getLuaState(L);
        synchronized (luastate) {
            Class classType = null;
            try {
                classType = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new LuaException(e);
            }

            Object result;
            try {
                Class[] paramInterface = new Class[1];
                paramInterface[0] = LuaState.class;
                // getMethod sees only public methods, so a non-public loader method is not found
                // and surfaces as the LuaException below.
                Method method = classType.getMethod(methodName, paramInterface);
                result = method.invoke(null, new Object[]{luastate});

                if (result != null && result instanceof Integer) {
                    return (Integer) result;
                }
            } catch (Exception e) {
                throw new LuaException("Error on calling method. Library could not be loaded. " + e.getMessage());
            }

            return 0;
        }
    }

    /**
     * javaNew 新建一个实例对象
     */

    public static int javaNew(int L, Class clazz) throws LuaException {
        // Constructs clazz with the arguments in slots 2 and up and pushes the new object,
        // returning 1 or throwing LuaException.
        LuaState luastate = LuaStateRegistry.getLuaState(L);
        synchronized (luastate) {
            luastate.pushObject(getObjInstance(luastate, clazz));
            return 1;
        }
    }

    /**
     * Same as javaNew, but resolves the class by its fully qualified name first; an unknown name
     * throws LuaException before any constructor is tried.
     */
    public static int javaNewInstance(int L, String className) throws LuaException {
        Class classType = null;
        LuaState luastate = LuaStateRegistry.getLuaState(L);
        synchronized (luastate) {
            try {
                classType = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new LuaException(e);
            }

            Object instance = getObjInstance(luastate, classType);
            ErrorChecker.log("LuaJavaAPI", "javaNewInstance::" + instance);
            luastate.pushObject(instance);
            ErrorChecker.log("LuaJavaAPI", "push java object success");
            return 1;
        }
    }

    public static int methodCall(int L, Object target, String methodName, String methodSignature) throws LuaException {
        LuaState luastate = LuaStateRegistry.getLuaState(L);
        synchronized (luastate) {

            int maxArgs = luastate.getTop() - 1;
            Object args[] = new Object[maxArgs];
            // A Class target means a static call on that class; the class's own methods are
            // searched, and Class's only in the last round.
            Class clazz = target instanceof Class ? (Class) target : target.getClass();
            Class superClass;
            Method methods[] = clazz.getDeclaredMethods();
            Method method = null;

            // Overloads with the wrong parameter count are skipped without any conversion; for the
            // rest, the first parameter compareTypes rejects drops the candidate.
            for (int i = 0; i < methods.length; i++) {

                if (methods[i].getName().equals(methodName) && returnTypeLogic(methods[i].getReturnType().getName(), methodSignature)) {

                    Class params[] = methods[i].getParameterTypes();

                    if (params.length == maxArgs) {

                        boolean args_match = true;

                        for (int k = 0; k < params.length; k++) {
                            try {
                                args[k] = compareTypes(luastate, params[k], k + 2);
                            } catch (Exception e) {
                                ErrorChecker.log("LuaJavaAPI", "methodCall normal compareTypes error");
                                e.printStackTrace();
                                args_match = false;
                                break;
                            }
                        }

                        if (args_match == true) {
                            ErrorChecker.log("LuaJavaAPI", "methodCall normal method bingo");
                            method = methods[i];
                            break;
                        }
                    }
                }
            }

            // Walks superclasses up to Object; getSuperclass returns null after Object, and at
            // once for interfaces and primitive classes, which ends the loop. An override declared
            // in the subclass is already found in the first round, so a superclass version is only
            // reached when the subclass's overloads did not match.
            if (method == null) {
                superClass = clazz;
                while (true) {
                    superClass = superClass.getSuperclass();
                    if (superClass == null)
                        break;
                    Method superMethods[] = superClass.getDeclaredMethods();
                    for (int i = 0; i < superMethods.length; i++) {
                        if (superMethods[i].getName().equals(methodName) && returnTypeLogic(superMethods[i].getReturnType().getName(), methodSignature)) {
                            Class params[] = superMethods[i].getParameterTypes();

                            if (params.length == maxArgs) {

                                boolean args_match = true;

                                for (int k = 0; k < params.length; k++) {
                                    try {
                                        args[k] = compareTypes(luastate, params[k], k + 2);
                                    } catch (Exception e) {
                                        ErrorChecker.log("LuaJavaAPI", "methodCall super compareTypes error");
                                        e.printStackTrace();
                                        args_match = false;
                                        break;
                                    }
                                }

                                if (args_match == true) {
                                    ErrorChecker.log("LuaJavaAPI", "methodCall super method bingo");
                                    method = superMethods[i];
                                    break;
                                }
                            }
                        }
                    }
                    if (method != null)
                        break;
                }
            }

            boolean typeAccess = false;

            if (method == null) {
                // Last round: clazz.getClass() is java.lang.Class, so only methods such as getName
                // or getSimpleName can match; typeAccess records this for the invoke step.
                clazz = clazz.getClass();
                methods = clazz.getDeclaredMethods();
                for (int i = 0; i < methods.length; i++) {
                    if (methods[i].getName().equals(methodName) && returnTypeLogic(methods[i].getReturnType().getName(), methodSignature)) {
                        Class params[] = methods[i].getParameterTypes();

                        if (params.length == maxArgs) {
                            boolean args_match = true;
                            for (int k = 0; k < params.length; k++) {
                                try {
                                    args[k] = compareTypes(luastate, params[k], k + 2);
                                } catch (Exception e) {
                                    ErrorChecker.log("LuaJavaAPI", "methodCall type compareTypes error");
                                    e.printStackTrace();
                                    args_match = false;
                                    break;
                                }
                            }

                            if (args_match == true) {
                                ErrorChecker.log("LuaJavaAPI", "methodCall type method bingo");
                                method = methods[i];
                                typeAccess = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (method == null)
                throw new LuaException("Invalid method call. No such method.");

            Object result = null;
            try {
                // Non-public methods are opened before invoking; public ones are left as they are.
                if (!Modifier.isPublic(method.getModifiers()))
                    method.setAccessible(true);

                // A Class-method match is called on target, which must then itself be a Class
                // object or invoke throws IllegalArgumentException; forName is static, so it gets
                // no receiver.
                if (typeAccess) {
                    if ("forName".equals(method.getName())) {
                        result = method.invoke(null, args);
                    } else {
                        result = method.invoke(target, args);
                    }
                    ErrorChecker.log("LuaJavaAPI", "methodCall type method invoke success");
                } else {
                    // A Class target here means the method was found on that class, so it is
                    // called with no receiver as a static method.
                    if (target instanceof Class) {
                        result = method.invoke(null, args);
                    } else {
                        result = method.invoke(target, args);
                    }
                    ErrorChecker.log("LuaJavaAPI", "methodCall non type method invoke success");
                }
            } catch (Exception e) {
                // Exceptions thrown inside the called method come wrapped in
                // InvocationTargetException; all failures are rethrown as LuaException.
                throw new LuaException(e);
            }
            ErrorChecker.log("LuaJavaAPI", "methodCall ret::" + result);
            // invoke returns null for void methods as well as for a null return, and neither
            // pushes anything.
            if (result == null)
                return 0;

            luastate.pushJavaObject(result);
            ErrorChecker.log("LuaJavaAPI", "methodCall ret in stack success");
            return 1;
        }
    }

    /**
     * Creates an array of className's type filled from the table in slot 2; size both sizes the
     * array and bounds how many table entries are read.
     */
    public static int newArray(int L, String className, int size) throws LuaException {
        LuaState luastate = LuaStateRegistry.getLuaState(L);
        synchronized (luastate) {
            return createArray(luastate, javaBindClass(className), size);
        }
    }

    /**
     * Maps 1 to Boolean.TRUE and every other value to Boolean.FALSE, e.g. 0 and 2 both give false,
     * then stores through the Object path.
     */
    public static int changeField(int stateIndex, Object target, String name, int value) throws LuaException {
        return changeField(stateIndex, target, name, value == 1 ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Same 1-to-true mapping as the int changeField, applied to a static field of clazz.
     */
    public static int classNewIndex(int stateIndex, Class clazz, String fieldName, int value) throws LuaException {
        return classNewIndex(stateIndex, clazz, fieldName, value == 1 ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Boxes the number as Double, the type the Object path casts to when the field or element is
     * primitive.
     */
    public static int changeField(int stateIndex, Object target, String name, double value) throws LuaException {
        return changeField(stateIndex, target, name, Double.valueOf(value));
    }

    public static int classNewIndex(int stateIndex, Class clazz, String fieldName, double value) throws LuaException {
        return classNewIndex(stateIndex, clazz, fieldName, Double.valueOf(value));
    }

    /**
     * Writes value into the field name on target, or into an array element when target is an array
     * and name is an index. Returns 1 on success and 0 when the write fails or the index text is
     * not a number; it throws LuaException when the field is missing on a non-array target.
     * Primitive destinations expect a Double and narrow it, while double, boolean and reference
     * destinations get value unchanged.
     */
    public static int changeField(int stateIndex, Object target, String name, Object value) throws LuaException {
        LuaState L = LuaStateRegistry.getLuaState(stateIndex);

        ErrorChecker.log("LuaJavaAPI", "changeField obj::" + target);
        ErrorChecker.log("LuaJavaAPI", "changeField fieldName::" + name);
        ErrorChecker.log("LuaJavaAPI", "changeField value::" + value);

        synchronized (L) {
            Class clazz = target instanceof Class ? (Class) target : target.getClass();

            Field field;

            try {
                // Only fields declared on the class itself are found; an inherited field takes the
                // array path below and, for a non-array target, throws.
                field = clazz.getDeclaredField(name);
                ErrorChecker.log("LuaJavaAPI", "changeField field success " );
            } catch (Exception exception) {
                // Uses target's runtime class, so a Class target never counts as an array here.
                if (!target.getClass().isArray())
                    throw new LuaException("Invalid field call. No such field.");
                Class componentClass = target.getClass().getComponentType();
                try {
                    Integer index = null;
                    try {
                        index = Integer.valueOf(name);
                    } catch (NumberFormatException e) {
                        // A non-numeric name on an array gives 0, whereas checkField throws in the
                        // same case.
                        return 0;
                    }
                    String value_str = componentClass.getName();
                    // Element types are matched by primitive name and each Double is narrowed the
                    // Java way, truncating toward zero: 3.9 stores 3 in an int[], 300.0 stores 44
                    // in a byte[], and 5.0 stores '5' in a char[].
                    if ("int".equals(value_str)) {
                        Integer intObj = ((Double) value).intValue();
                        Array.set(target, index, intObj);
                    } else if ("byte".equals(value_str)) {
                        Byte byteObj = ((Double) value).byteValue();
                        Array.set(target, index, byteObj);
                    } else if ("char".equals(value_str)) {
                        Character charObj = Character.forDigit(((Double) value).intValue(), 10);
                        Array.set(target, index, charObj);
                    } else if ("short".equals(value_str)) {
                        Short shortObj = ((Double)value).shortValue();
                        Array.set(target, index, shortObj);
                    } else if ("float".equals(value_str)) {
                        Float floatObj = ((Double)value).floatValue();
                        Array.set(target, index, floatObj);
                    } else if ("long".equals(value_str)) {
                        Long longObj = ((Double)value).longValue();
                        Array.set(target, index, longObj);
                    } else {
                        // double[], boolean[] and reference arrays take value as is; Array.set
                        // unboxes a Double or Boolean for the primitive ones.
                        Array.set(target, index, value);
                    }
                } catch (Throwable e) {
                    // Any failure, such as a bad index, a value that is not a Double for a numeric
                    // element, or an incompatible type, yields 0 instead of an exception.
                    e.printStackTrace();
                    return 0;
                }
                ErrorChecker.log("LuaJavaAPI", "changeField array success " );
                return 1;
            }

            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // A Class target writes a static field with no receiver; otherwise target's
                // instance field is written. Both branches apply the same narrowing as the array
                // path above.
                if (target instanceof Class) {
                    if (!field.getType().isPrimitive()) {
                        field.set(null, value);
                    } else {
                        String type = field.getType().getName();
                        if ("int".equals(type)) {
                            field.set(null, ((Double)value).intValue());
                        } else if ("byte".equals(type)) {
                            field.set(null, ((Double)value).byteValue());
                        } else if ("char".equals(type)) {
                            // A char field takes the digit for the number, so 5.0 stores '5' and
                            // 65.0 stores the char with code 0.
                            field.set(null, Character.forDigit(((Double)value).intValue(), 10));
                        } else if ("short".equals(type)) {
                            field.set(null, ((Double)value).shortValue());
                        } else if ("float".equals(type)) {
                            field.set(null, ((Double)value).floatValue());
                        } else if ("long".equals(type)) {
                            field.set(null, ((Double)value).longValue());
                        } else {
                            field.set(null, value);
                        }
                    }
                    ErrorChecker.log("LuaJavaAPI", "changeField class success " );
                } else {
                    if (!field.getType().isPrimitive()) {
                        field.set(target, value);
                    } else {
                        String type = field.getType().getName();
                        if ("int".equals(type)) {
                            field.set(target, ((Double)value).intValue());
                        } else if ("byte".equals(type)) {
                            field.set(target, ((Double)value).byteValue());
                        } else if ("char".equals(type)) {
                            field.set(target, Character.forDigit(((Double)value).intValue(), 10));
                        } else if ("short".equals(type)) {
                            field.set(target, ((Double)value).shortValue());
                        } else if ("float".equals(type)) {
                            field.set(target, ((Double)value).floatValue());
                        } else if ("long".equals(type)) {
                            field.set(target, ((Double)value).longValue());
                        } else {
                            field.set(target, value);
                        }
                    }
                    ErrorChecker.log("LuaJavaAPI", "changeField object success " );
                }
            } catch (Exception exception) {
                // Wrong value types, or a Class target naming an instance field, end here as 0.
                exception.printStackTrace();
                return 0;
            }

            return 1;
        }
    }

    /**
     * Writes a static field of clazz through changeField and returns its 1 or 0, or passes on its
     * LuaException for a missing field.
     */
    public static int classNewIndex(int stateIndex, Class clazz, String fieldName, Object value) throws LuaException {
        LuaState L = LuaStateRegistry.getLuaState(stateIndex);
        synchronized (L) {
            return changeField(stateIndex, clazz, fieldName, value) != 0 ? 1 : 0;
        }
    }

    /**
     * 创建数组
     */
    private static Object createArray(LuaState luastate, Class<?> tableClass, int stackPos, int size) throws LuaException {
        // Fills a new array of tableClass from the Lua table at stackPos, one entry per index from
        // 1 to size: each pass pushes pushValue(i) as the key, expects getTable(stackPos) to leave
        // the element on top, converts that top value, stores it at i - 1 and pops it, so stackPos
        // stays valid on every pass.
        Object array;

        synchronized (luastate) {
            try {
                // A negative size throws NegativeArraySizeException, reported below as
                // LuaException; size 0 yields an empty array and reads nothing.
                array = Array.newInstance(tableClass, size);

                if (tableClass == String.class) {
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, luastate.toString(-1));
                        luastate.pop();
                    }
                } else if (tableClass == Double.TYPE) {
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, Double.valueOf(luastate.toNumber(-1)));
                        luastate.pop();
                    }
                } else if (tableClass == Float.TYPE) {
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, Float.valueOf((float) luastate.toNumber(-1)));
                        luastate.pop();
                    }
                } else if (tableClass == Long.TYPE) {
                    // Integral element types use toInteger() and a Java cast, so values wrap
                    // instead of failing, e.g. 300 in a byte[] becomes 44, and 65 in a char[]
                    // becomes 'A' rather than a digit as in compareTypes.
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, Long.valueOf(luastate.toInteger()));
                        luastate.pop();
                    }
                } else if (tableClass == Integer.TYPE) {
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, Integer.valueOf((int) luastate.toInteger()));
                        luastate.pop();
                    }
                } else if (tableClass == Short.TYPE) {
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, Short.valueOf((short) luastate.toInteger()));
                        luastate.pop();
                    }
                } else if (tableClass == Character.TYPE) {
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, Character.valueOf((char) luastate.toInteger()));
                        luastate.pop();
                    }
                } else if (tableClass == Byte.TYPE) {
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, Byte.valueOf((byte) luastate.toInteger()));
                        luastate.pop();
                    }
                } else {
                    // Other types, boolean and reference classes among them, go through
                    // compareTypes on the top slot, so one entry that does not fit throws and
                    // aborts the whole array.
                    for (int i = 1; i <= size; i++) {
                        luastate.pushValue(i);
                        luastate.getTable(stackPos);
                        Array.set(array, i - 1, compareTypes(luastate, tableClass, -1));
                        luastate.pop();
                    }
                }

            } catch (Exception e) {
                throw new LuaException(e);
            }

        }
        return array;
    }

    /**
     * objectIndex - calling method on object and/or return it
     *
     * @throws LuaException
     */
    public static int objectIndex(int L, Object target, String methodName) throws LuaException {

        // Same three-round lookup and invocation as methodCall, but candidates are matched by name
        // and arguments only, with no return-type filter, so among overloads the first one found
        // whose parameters accept the arguments wins. Returns 1 after pushing a non-null result, 0
        // otherwise.
        LuaState luastate = LuaStateRegistry.getLuaState(L);
        synchronized (luastate) {
            int maxArgs = luastate.getTop() - 1;
            Object args[] = new Object[maxArgs];

            // find the method
            Class clazz = target instanceof Class ? (Class) target : target.getClass();
            Class superClass;
            boolean typeAccess = false;

            // retrieve method by name (in this class)
            Method methods[] = clazz.getDeclaredMethods();
            Method method = null;

            // search the methods
            for (int i = 0; i < methods.length; i++) {

                if (methods[i].getName().equals(methodName)) {

                    Class params[] = methods[i].getParameterTypes();

                    if (params.length == maxArgs) {

                        boolean args_match = true;
                        for (int k = 0; k < params.length; k++) {
                            try {
                                args[k] = compareTypes(luastate, params[k], k + 2);
                            } catch (Exception e) {
                                ErrorChecker.log("LuaJavaAPI", "objectIndex normal compareTypes error");
                                e.printStackTrace();
                                args_match = false;
                                break;
                            }
                        }

                        if (args_match == true) {
                            ErrorChecker.log("LuaJavaAPI", "objectIndex normal method bingo");
                            method = methods[i];
                            break;
                        }
                    }
                }
            }

            if (method == null) {
                superClass = clazz;
                while (true) {
                    superClass = superClass.getSuperclass();
                    if (superClass == null)
                        break;
                    Method superMethods[] = superClass.getDeclaredMethods();
                    for (int i = 0; i < superMethods.length; i++) {
                        if (superMethods[i].getName().equals(methodName)) {
                            Class params[] = superMethods[i].getParameterTypes();

                            if (params.length == maxArgs) {

                                boolean args_match = true;
                                for (int k = 0; k < params.length; k++) {
                                    try {
                                        args[k] = compareTypes(luastate, params[k], k + 2);
                                    } catch (Exception e) {
                                        ErrorChecker.log("LuaJavaAPI", "objectIndex super compareTypes error");
                                        e.printStackTrace();
                                        args_match = false;
                                        break;
                                    }
                                }

                                if (args_match == true) {
                                    ErrorChecker.log("LuaJavaAPI", "objectIndex super method bingo");
                                    method = superMethods[i];
                                    break;
                                }
                            }
                        }
                    }
                    if (method != null)
                        break;
                }
            }

            // Class-level methods are the last resort, so a name declared both on target's class
            // and on java.lang.Class resolves to target's own method.
            if (method == null) {
                clazz = clazz.getClass();
                methods = clazz.getDeclaredMethods();
                for (int i = 0; i < methods.length; i++) {
                    if (methods[i].getName().equals(methodName)) {
                        Class params[] = methods[i].getParameterTypes();

                        if (params.length == maxArgs) {
                            boolean args_match = true;
                            for (int k = 0; k < params.length; k++) {
                                try {
                                    args[k] = compareTypes(luastate, params[k], k + 2);
                                } catch (Exception e) {
                                    ErrorChecker.log("LuaJavaAPI", "objectIndex type compareTypes error");
                                    e.printStackTrace();
                                    args_match = false;
                                    break;
                                }
                            }

                            if (args_match == true) {
                                ErrorChecker.log("LuaJavaAPI", "objectIndex type method bingo");
                                method = methods[i];
                                typeAccess = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (method == null) {
                throw new LuaException("Invalid method call. No such method.");
            }

            // invoke method
            Object result = null;
            try {
                if (!Modifier.isPublic(method.getModifiers())) {
                    method.setAccessible(true);
                }

                // Same receiver rules as methodCall: forName is invoked statically, other Class
                // methods on target, and a method found for a Class target as a static method.
                if (typeAccess) {
                    if ("forName".equals(method.getName())) {
                        result = method.invoke(null, args);
                    } else {
                        result = method.invoke(target, args);
                    }
                    ErrorChecker.log("LuaJavaAPI", "type method invoke success");
                } else {
                    if (target instanceof Class) {
                        result = method.invoke(null, args);
                    } else {
                        result = method.invoke(target, args);
                    }
                    ErrorChecker.log("LuaJavaAPI", "non type method invoke success");
                }
            } catch (Exception e) {
                throw new LuaException(e);
            }
            ErrorChecker.log("LuaJavaAPI", "ret::" + result);
            // Void methods and null results push nothing, so the Lua side receives no value.
            if (result == null)
                return 0;

            luastate.pushJavaObject(result);
            ErrorChecker.log("LuaJavaAPI", "ret in stack success");
            return 1;
        }
    }

    /**
     * returnTypeLogic
     *
     * @param type    java Method Type
     * @param mapping LuaState Type
     */
    private static boolean returnTypeLogic(String type, String mapping) {

        // Primitive return types match their JVM descriptor letter, e.g. int with "I" and long
        // with "J"; any other type, reference or void, matches only its exact getName text, such
        // as "java.lang.String" or "void".
        if (("int".equals(type) && "I".equals(mapping)) || ("float".equals(type) && "F".equals(mapping)) ||
                ("double".equals(type) && "D".equals(mapping)) || ("long".equals(type) && "J".equals(mapping)) ||
                ("short".equals(type) && "S".equals(mapping)) || ("char".equals(type) && "C".equals(mapping)) ||
                ("byte".equals(type) && "B".equals(mapping)) || ("boolean".equals(type) && "Z".equals(mapping)) ||
                (type.equals(mapping)))

            return true;
        else
            return false;
    }

    /**
     * 查看栈上有什么
     */
    private static void stackDump(LuaState luastate) {
        // Logs each slot from the top down to slot 1, printing strings, booleans and numbers by
        // value and any other type by its type name, without pushing or popping.
        int i = luastate.getTop();
        ErrorChecker.log("MOON"," ----------------  Stack Dump ----------------");
        while (i > 0) {
            int t = luastate.type(i);
            // Lua type tags: 1 boolean, 3 number, 4 string
            switch (t) {
                case 4: {
                    ErrorChecker.log("MOON","index::" + i + "," + luastate.toString(i));
                    break;
                }
                case 1: {
                    ErrorChecker.log("MOON","index::" + i + "," + (luastate.toBoolean(i) ? "true" : "false"));
                    break;
                }
                case 3: {
                    ErrorChecker.log("MOON","index::" + i + "," + luastate.toNumber(i));
                    break;
                }
                default: {
                    ErrorChecker.log("MOON","index::" + i + "," + luastate.typeName(t));
                    break;
                }
            }
            i = i - 1;
        }
        ErrorChecker.log("MOON","--------------- Stack Dump Finished ---------------");

    }

    /**
     * Private so the class is used only through its static methods.
     */
    private LuaJavaAPI() {
    }

    /**
     * Public static flag shared by all states; false until set.
     */
    public static boolean isDebug;
}
