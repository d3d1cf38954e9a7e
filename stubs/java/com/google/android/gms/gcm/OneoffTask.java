// Stand-in for Google Play Services' OneoffTask and its Builder: a task GcmNetworkManager runs once,
// at the start of its execution window.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask {
    final String serviceName;
    final String tag;
    final long windowStartSeconds;
    final boolean updateCurrent;
    final Bundle extras;

    private OneoffTask(Builder builder) {
        serviceName = builder.service.getName();
        tag = builder.tag;
        windowStartSeconds = builder.windowStart;
        updateCurrent = builder.updateCurrent;
        extras = builder.extras;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private long windowStart;
        private boolean updateCurrent;
        private Bundle extras;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * windowEndSeconds is ignored; Play services may run the task anywhere in the window.
         */
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStart = windowStartSeconds;
            return this;
        }

        /** The stand-in runs a task whatever the network is. */
        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        /** The stand-in runs a task whether or not the device charges. */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        /** True: the task replaces a pending one with the same tag; false: it is dropped then. */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
