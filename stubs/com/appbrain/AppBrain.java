// Stand-in for the AppBrain SDK, an ad service that no registry serves: nothing to set up.
package com.appbrain;

public class AppBrain
{
    public static void initApp() {
    }
}
