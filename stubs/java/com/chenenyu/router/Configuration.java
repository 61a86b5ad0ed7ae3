// Stand-in for com.chenenyu.router.Configuration (Router 1.2.x, not on Maven Central): the router's
// settings as SmApp builds them.
package com.chenenyu.router;

public class Configuration {
    final boolean debuggable;
    final String[] modules;

    Configuration(boolean debuggable, String[] modules) {
        this.debuggable = debuggable;
        this.modules = modules;
    }

    public static class Builder {
        private boolean debuggable;
        private String[] modules = new String[0];

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /** Names of the modules whose routes this app holds (their tables are registered in code). */
        public Builder registerModules(String... modules) {
            this.modules = modules;
            return this;
        }

        public Configuration build() {
            return new Configuration(debuggable, modules);
        }
    }
}
