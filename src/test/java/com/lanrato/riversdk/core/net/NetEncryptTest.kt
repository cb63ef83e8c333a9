/*
 * Checks that a POST to a URL on NetEncryptManagerV3's white list goes out encrypted and its
 * answer comes back decrypted, while a POST to an unlisted URL or a GET to a listed one stays
 * plain. post sends two form fields through HttpClient and returns the data object that the echo
 * route of serverWithEcho sends back.
 */
package com.lanrato.riversdk.core.net

import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.net.encrypt.NetEncryptManagerV3
import com.lanrato.riversdk.urls.UrlManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetEncryptTest {

    private fun post(url: String): JSONObject {
        val answer = Answer()
        HttpClient.getInstance().request(null, url, mapOf("loginAccount" to "neo", "note" to "a&b=c"), false, answer)
        return answer.await().json!!.getJSONObject("data")
    }

    @Test
    fun whiteListedPostGoesOutEncryptedAndItsAnswerIsDecrypted() {
        RiverSDKApplicationProxy.init(RuntimeEnvironment.getApplication())
        serverWithEcho()
        val url = UrlManager.getInstance().getUrl(0, "test/echo?enc=1")
        // The URL is listed with its query string; the plain test/echo URL posted below is not
        // treated as listed.
        NetEncryptManagerV3.addWhiteURL(url)

        val data = post(url)
        assertTrue(data.getBoolean("encrypted"))
        val sent = data.getJSONArray("sentKeys").toString()
        // The sent fields include encData and gameId but not loginAccount, so the form fields
        // travelled only inside the encrypted body; the message argument prints the sent keys if
        // this fails.
        assertTrue(sent, sent.contains("\"encData\"") && sent.contains("\"gameId\"") && !sent.contains("loginAccount"))
        assertEquals("neo", data.getString("loginAccount"))
        // The & and = in the note survive the round trip, so the value is not split as form
        // syntax.
        assertEquals("a&b=c", data.getString("note"))
        // gameId 1001 is added by the client; post's own two fields don't include it.
        assertEquals("1001", data.getString("gameId"))

        // Not white-listed: plain form, plain answer.
        val plain = post(UrlManager.getInstance().getUrl(0, "test/echo"))
        assertFalse(plain.getBoolean("encrypted"))
        assertTrue(plain.getJSONArray("sentKeys").toString().contains("loginAccount"))

        // White-listed but GET: unchanged.
        val get = NetRequest.create().apply { setUrl(url) }
        val answer = Answer().also { get.setCallback(it) }
        NetManager.getInstance().send(get)
        assertFalse(answer.await().json!!.getJSONObject("data").getBoolean("encrypted"))
    }
}
