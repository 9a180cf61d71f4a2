// Stand-in for the Pollfish survey SDK, which no registry here serves: it takes the parameters and
// starts nothing, so no survey is shown and nothing is sent.
package com.pollfish.main;

import android.app.Activity;

public class PollFish {

    public static void initWith(Activity activity, ParamsBuilder paramsBuilder) {
    }

    public static class ParamsBuilder {

        public ParamsBuilder(String apiKey) {
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public ParamsBuilder customMode(boolean customMode) {
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }
    }
}
