package com.lanrato.riversdk.global.login

import com.lanrato.riversdk.core.net.awaitMain
import android.app.Activity
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.LoginCallback
import com.lanrato.riversdk.core.login.cache.LoginCacheManager
import com.lanrato.riversdk.core.model.UserSession
import com.lanrato.stubserver.SdkStubServer
import com.lanrato.stubsignin.SignInStandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Set-up of the login tests: SDK context, stand-in server and sign-ins, no user, a fresh cache
 * manager. The server keeps which user each platform account belongs to, so every test signs in
 * accounts of its own ([alice] on Facebook, [bob] on Google).
 */
object LoginTestSupport {
    /**
     * Counts set-ups so each run gets account names not used before.
     */
    private var runs = 0
    lateinit var alice: String
    lateinit var bob: String

    fun setUp(): Activity {
        val app = RuntimeEnvironment.getApplication()
        RiverSDKApplicationProxy.init(app)
        SdkStubServer.start()
        // The cache manager's state is static, so reflection nulls it with a null receiver and
        // initialize then builds it afresh.
        for (field in listOf("strategy", "applicationContext")) {
            LoginCacheManager::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        LoginCacheManager.initialize(app)
        // A new suffix per set-up; a reused account would bring back the user the server already
        // tied to it.
        runs++
        alice = "alice$runs"
        bob = "bob$runs"
        SignInStandIn.FACEBOOK.setAccount(alice)
        SignInStandIn.GOOGLE.setAccount(bob)
        // Every test starts with no user session.
        UserSession.getInstance().update(null, null)
        // Made the current activity so SDK code that looks one up finds this one.
        return Robolectric.buildActivity(Activity::class.java).setup().get()
            .also { RiverSDKApplicationProxy.setCurrentActivity(it) }
    }

}

/** Records a login callback's results as "success:code", "error:code:msg", "failure:code:msg". */
class Results : LoginCallback<Map<String, String>> {
    val all = mutableListOf<String>()
    var map: Map<String, String>? = null

    override fun onSuccess(code: Int, result: Map<String, String>?) { map = result; all += "success:$code" }
    override fun onError(code: Int, msg: String?) { all += "error:$code:$msg" }
    override fun onFailure(code: Int, msg: String?) { all += "failure:$code:$msg" }

    /**
     * Waits on the main looper for the first result only; later results are not awaited.
     */
    fun await(): Results = apply { awaitMain { all.isNotEmpty() } }
}
