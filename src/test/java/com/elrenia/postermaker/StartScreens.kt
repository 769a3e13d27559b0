package com.elrenia.postermaker

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.elrenia.postermaker.main.SplashScreenActivity
import com.sylarel.design.view.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start commands (not part of the test run): launch a start activity in Robolectric,
 * follow the screens it opens, and write a PNG of each to target/screens/.
 *   mvn -B -ntp test -Dtest=StartScreens#app -Dsurefire.failIfNoSpecifiedTests=false
 *   mvn -B -ntp test -Dtest=StartScreens#posterMaker -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartScreens {
    @Test
    fun app() {
        Backend.start()
        ScreenFlow.follow(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
    }

    @Test
    fun posterMaker() {
        Backend.start()
        ScreenFlow.follow(Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity::class.java))
    }
}
