/*
 * Builds a DynLoadRequest whose libraries list holds the module names given to the builder.
 */
package com.meituan.android.loader;

import java.util.ArrayList;
import java.util.List;

/** A download request of dynamically delivered modules (native libraries by name). */
public class DynLoadRequest extends DynLoadConfig {
    public static class Builder {
        private final List<String> modules = new ArrayList<>();

        /**
         * Replaces the names instead of appending them; null leaves the list empty.
         */
        public Builder setModules(List<String> modules) {
            this.modules.clear();
            if (modules != null) {
                this.modules.addAll(modules);
            }
            return this;
        }

        public DynLoadRequest build() {
            DynLoadRequest request = new DynLoadRequest();
            // Copies the names, so calling setModules later does not change a request already
            // built.
            request.libraries = new ArrayList<>(modules);
            return request;
        }
    }
}
