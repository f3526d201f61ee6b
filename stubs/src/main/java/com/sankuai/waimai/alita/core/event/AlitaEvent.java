// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): an event with a name and a business.
package com.sankuai.waimai.alita.core.event;

public final class AlitaEvent {
    private final String name;
    private final String biz;

    private AlitaEvent(String name, String biz) {
        this.name = name;
        this.biz = biz;
    }

    public String getName() {
        return name;
    }

    public String getBiz() {
        return biz;
    }

    public static final class Builder {
        private final String name;
        private String biz;

        private Builder(String name) {
            this.name = name;
        }

        public static Builder create(String name) {
            return new Builder(name);
        }

        public Builder setBiz(String biz) {
            this.biz = biz;
            return this;
        }

        public AlitaEvent build() {
            return new AlitaEvent(name, biz);
        }
    }
}
