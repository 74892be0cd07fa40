/*
 * Runs account operations (login, token refresh, sign-up, password checks and changes,
 * closed-caption setting, payment method and profile fetch) by building a JSON body with Gson or
 * JsonObject, handing it to NetworkLayer.enqueue, and answering through an anonymous
 * NetworkResponseListener. Each listener turns the outcome into a ResultReceiver.send call: an
 * integer result code plus a Bundle keyed by RESPONSE, RESULT or RESPONSE_ERROR. Shared state
 * lives outside the class in UserUtils and NetworkUtils. Login, sign-up and refresh pass the
 * returned token to updateFacadeToken, which derives the logged-in flag from GUEST_TOKEN. Several
 * URLs are built by inserting the current profile id into a companion path template.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.model.AddPaymentMethodRequest
import com.brabelio.fandangonow.android.data.model.ChangePasswordRequest
import com.brabelio.fandangonow.android.data.model.ChangeProfileRequest
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.EmptyBodyResponse
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.FacadeToken
import com.brabelio.fandangonow.android.data.model.ForgotPasswordRequest
import com.brabelio.fandangonow.android.data.model.GrantDevice
import com.brabelio.fandangonow.android.data.model.LoginRequest
import com.brabelio.fandangonow.android.data.model.LoginResponse
import com.brabelio.fandangonow.android.data.model.PasswordRulesResponse
import com.brabelio.fandangonow.android.data.model.PasswordValidationResponse
import com.brabelio.fandangonow.android.data.model.PaymentMethod
import com.brabelio.fandangonow.android.data.model.Profile
import com.brabelio.fandangonow.android.data.model.Profiles
import com.brabelio.fandangonow.android.data.model.RefreshRequest
import com.brabelio.fandangonow.android.data.model.SignUpRequest
import com.brabelio.fandangonow.android.data.model.enums.LoginResultCode
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.NetworkUtils
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.data.network.strategy.TokenRefreshStrategy
import com.brabelio.fandangonow.android.utils.CreditCardUtil
import com.brabelio.fandangonow.android.utils.DeviceUtils
import com.brabelio.fandangonow.android.utils.UserUtils
import com.brabelio.networking.core.HttpVerb
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Holds no instance fields, so every instance behaves the same; getInstance only shares one
 * object.
 */
class AccountService {

    /****************************************************
     *
     * User
     *
     ****************************************************/

    fun login( userName: String?, password: String?, callback: ResultReceiver?) {

        // Runs only after the login call returns; the user settings and token are not touched
        // until then.
        val listener = object : NetworkResponseListener<LoginResponse> {
            override fun onNetworkResultResponse( response: LoginResponse?) {
                // Settings are cleared only when a different user signs in, and the clear runs
                // before the new token and user name are written, so those new values land after
                // it.
                if (!UserUtils.isUserLastUser(userName)) {
                    UserUtils.clearUserSettings()
                }
                // The `!!` makes a null response body throw here, before any result reaches the
                // callback.
                updateFacadeToken(response!!.token)
                UserUtils.setCredentials(userName)
                callback?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, response)
                    bundle.putSerializable(RESULT, LoginResultCode.SUCCESS)
                    it.send(REQUEST_SUCCESS, bundle)
                }
            }

            // Maps the server's string error code to a LoginResultCode; for example errorCode
            // "1005" becomes CREDENTIALS_NOT_FOUND, and any code not matched below stays UNKNOWN.
            // Unlike signUp, the Error itself is not put in the bundle.
            override fun onNetworkErrorResponse(error: Error) {
                callback?.let {
                    val bundle = Bundle()
                    var code = LoginResultCode.UNKNOWN
                    if (INCORRECT_PW == error.errorCode) {
                        code = LoginResultCode.INCORRECT_PASSWORD
                    } else if (ACCOUNT_LOCKED == error.errorCode) {
                        code = LoginResultCode.ACCOUNT_LOCKED
                    } else {
                        if (EMPTY_USERNAME_PW == error.errorCode) {
                            code = LoginResultCode.CREDENTIALS_NOT_FOUND
                        }
                    }
                    bundle.putSerializable(RESULT, code)
                    it.send(REQUEST_FAIL, bundle)
                }
            }
        }

        // The request carries a freshly constructed GrantDevice next to the credentials, and Gson
        // serializes the whole object as the POST body.
        val request = LoginRequest()
        request.username = userName
        request.password = password
        request.device = GrantDevice()
        val json = Gson().toJson(request)

        // Login goes to the services-facade host. The enqueue overload used here takes a body but
        // no HttpVerb, unlike the merge and payment calls below.
        NetworkLayer()
            .enqueue(ConfigurationProperties.getServicesFacade() + PATH_LOGIN,
                json, LoginResponse::class.java, listener)
    }

    /**
     * Makes no network call. It stores a token whose access token is GUEST_TOKEN, so
     * updateFacadeToken records the user as logged out.
     */
    fun logout() {
        val token = FacadeToken()
        token.accessToken = GUEST_TOKEN
        token.refreshToken = null
        updateFacadeToken(token)
    }

    fun refreshToken( callback: ResultReceiver?, force: Boolean) {

        // A successful HTTP response can still count as a refresh failure; the access token inside
        // it decides.
        val listener = object : NetworkResponseListener<LoginResponse> {
            override fun onNetworkResultResponse( response: LoginResponse?) {

                val responseToken = response!!.token
                // A guest access token from the server is reported as REFRESH_TOKEN_ERROR and is
                // never saved, so the stored token stays as it was. The response is still attached
                // under RESPONSE.
                if (GUEST_TOKEN == responseToken.accessToken) {
                    callback?.let {
                        val bundle = Bundle()
                        bundle.putSerializable(RESPONSE, response)
                        bundle.putSerializable(RESULT, LoginResultCode.REFRESH_TOKEN_ERROR)
                        it.send(REQUEST_FAIL, bundle)
                    }
                } else {
                    updateFacadeToken(response.token)
                    callback?.let {
                        val bundle = Bundle()
                        bundle.putSerializable(RESPONSE, response)
                        bundle.putSerializable(RESULT, LoginResultCode.SUCCESS)
                        it.send(REQUEST_SUCCESS, bundle)
                    }
                }

            }

            override fun onNetworkErrorResponse(error: Error) {
                callback?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(RESULT, LoginResultCode.REFRESH_TOKEN_ERROR)
                    it.send(REQUEST_FAIL, bundle)
                }
            }
        }

        // Only call the server when forced or when the stored token is due for a refresh
        val strategy = TokenRefreshStrategy()
        // With force = false, TokenRefreshStrategy.makeCall decides from the stored token
        // timestamp whether a call is needed. With force = true, the server is always called.
        if ((force) || strategy.makeCall(UserUtils.getTokenTimestamp())) {
            val request = RefreshRequest()
            // The refresh token comes from UserUtils, not from the caller.
            request.refreshToken = UserUtils.getRefreshToken()
            val json = Gson().toJson(request)
            NetworkLayer().enqueue(
                ConfigurationProperties.getServicesFacade() + PATH_REFRESH,
                json, LoginResponse::class.java, listener
            )
        } else {
            val bundle = Bundle()
            bundle.putSerializable(RESULT, LoginResultCode.SUCCESS)
            // When no call is made, success is reported without a RESPONSE entry. As on every
            // network path, a null callback drops the result.
            callback?.send(REQUEST_SUCCESS, bundle)
        }

    }

    fun signUp( userName: String?, password: String?, callback: ResultReceiver?) {

        // Sign-up returns a bare FacadeToken rather than a LoginResponse.
        val listener = object : NetworkResponseListener<FacadeToken> {
            override fun onNetworkResultResponse( response: FacadeToken?) {
                if (!UserUtils.isUserLastUser(userName)) {
                    UserUtils.clearUserSettings()
                }
                // The token is wrapped in a LoginResponse only to be read back out. Receivers get
                // the raw FacadeToken under RESPONSE, so they must read a different type than
                // after login.
                val loginResponse = LoginResponse()
                loginResponse.token = response
                updateFacadeToken(loginResponse.token)
                UserUtils.setCredentials(userName)
                callback?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, response)
                    bundle.putSerializable(RESULT, LoginResultCode.SUCCESS)
                    it.send(REQUEST_SUCCESS, bundle)
                }
            }

            // Only NOT_UNIQUE_USER maps to a specific code (USERNAME_TAKEN). Every error, mapped
            // or not, is also attached under RESPONSE_ERROR so the receiver can inspect it.
            override fun onNetworkErrorResponse(error: Error) {
                callback?.let {
                    val bundle = Bundle()
                    var code = LoginResultCode.UNKNOWN
                    if (NOT_UNIQUE_USER == error.errorCode) {
                        code = LoginResultCode.USERNAME_TAKEN
                    }
                    bundle.putSerializable(RESULT, code)
                    bundle.putSerializable(RESPONSE_ERROR, error)
                    it.send(REQUEST_FAIL, bundle)
                }
            }
        }

        val request = SignUpRequest()
        // The user name is sent in the request's email field.
        request.email = userName
        request.password = password
        request.device = GrantDevice()
        val json = Gson().toJson(request)
        NetworkLayer().enqueue(
            ConfigurationProperties.getServicesFacade() + PATH_SIGNUP,
            json, FacadeToken::class.java, listener
        )
    }

    /**
     * Sent to the identity host. Both outcomes send an empty Bundle, so the result code is the
     * only information the receiver gets.
     */
    fun forgotPassword( username: String?, receiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<String> {
            override fun onNetworkResultResponse( response: String?) {
                receiver?.let {
                    val bundle = Bundle()
                    it.send(REQUEST_SUCCESS, bundle)
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    val bundle = Bundle()
                    it.send(REQUEST_FAIL, bundle)
                }
            }
        }

        val request = ForgotPasswordRequest()
        request.username = username
        val json = Gson().toJson(request)

        NetworkLayer().enqueue(
            ConfigurationProperties.getIdentity() + PATH_FORGOT_PW,
            json, String::class.java, listener
        )
    }

    /**
     * Like forgotPassword, reports only success or failure with an empty Bundle. The server's
     * string response body is discarded.
     */
    fun isUniqueUsername( username: String?, receiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<String> {

            override fun onNetworkResultResponse( response: String?) {
                receiver?.let {
                    val bundle = Bundle()
                    it.send(REQUEST_SUCCESS, bundle)
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    val bundle = Bundle()
                    it.send(REQUEST_FAIL, bundle)
                }
            }
        }

        // The body is built by hand as a single-property object, {"username": ...}, instead of
        // through a request model.
        val body = JsonObject()
        body.addProperty("username", username)
        val json = body.toString()
        NetworkLayer().enqueue(
            ConfigurationProperties.getIdentity() + PATH_UNIQUE_USERNAME,
            json, String::class.java, listener
        )
    }

    /**
     * Reports through the result code alone; both branches send a null Bundle rather than an empty
     * one.
     */
    fun mergeAcccountsGenerate( receiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<EmptyBodyResponse> {

            override fun onNetworkResultResponse( response: EmptyBodyResponse?) {
                receiver?.let {
                    it.send(REQUEST_SUCCESS, null)
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    it.send(REQUEST_FAIL, null)
                }
            }
        }

        // Gson serializes a plain Object as an empty JSON object, so this PUT carries "{}" as its
        // body.
        val jsonBody = Gson().toJson(Object())
        val uri = String.format(
            ConfigurationProperties.getAccount() + PATH_MERGE,
            UserUtils.getCurrentUserProfileId()
        )

        val layer = NetworkLayer()
        // Uses the enqueue overload that takes an explicit HttpVerb, here PUT.
        layer.enqueue(uri, jsonBody, EmptyBodyResponse::class.java, listener, HttpVerb.PUT)
    }

    /**
     * On success the receiver gets the server's boolean verdict under RESPONSE, set with
     * putBoolean rather than putSerializable.
     */
    fun validatePassword( password: String, receiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<PasswordValidationResponse> {
            override fun onNetworkResultResponse( response: PasswordValidationResponse?) {
                receiver?.let {
                    // A null response body sends nothing at all, so the receiver gets no callback
                    // in that case.
                    if (response != null) {
                        val bundle = Bundle()
                        bundle.putBoolean(RESPONSE, response.valid)
                        it.send(REQUEST_SUCCESS, bundle)
                    }
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    val bundle = Bundle()
                    it.send(REQUEST_FAIL, bundle)
                }
            }
        }

        val body = JsonObject()
        body.addProperty("password", password)
        val json = body.toString()

        NetworkLayer().enqueue(
            ConfigurationProperties.getIdentity() + PATH_VALID_PASSWORD,
            json, PasswordValidationResponse::class.java, listener
        )
    }

    /****************************************************
     *
     * Settings
     *
     ****************************************************/

    fun changePassword( username: String?, password: String?, newPassword: String?, receiver: ResultReceiver?) {

        // This method does not use REQUEST_SUCCESS and REQUEST_FAIL. It sends 200 on success and
        // the HTTP error status on failure, so receivers must compare against HTTP status codes.
        val listener = object : NetworkResponseListener<EmptyBodyResponse> {
            override fun onNetworkResultResponse( response: EmptyBodyResponse?) {
                receiver?.let {
                    it.send(200, Bundle())
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    // For example, a 401 from the server arrives at the receiver as resultCode 401
                    // with an empty Bundle.
                    it.send(error.httpErrorCode, Bundle())
                }
            }
        }

        val request = ChangePasswordRequest()
        request.password = password
        request.newPassword = newPassword
        request.username = username

        val json = Gson().toJson(request)
        NetworkLayer().enqueue(
            ConfigurationProperties.getServicesFacade() + PATH_CHANGE_PW,
            json, EmptyBodyResponse::class.java, listener
        )
    }

    fun getPasswordRulesText( receiver: ResultReceiver?) {

        // The fetched rules object is passed through unchanged under RESPONSE, including when it
        // is null.
        val listener = object : NetworkResponseListener<PasswordRulesResponse> {
            override fun onNetworkResultResponse( response: PasswordRulesResponse?) {
                receiver?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, response)
                    it.send(REQUEST_SUCCESS, bundle)
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    it.send(REQUEST_FAIL, null)
                }
            }
        }

        val uri = ConfigurationProperties.getIdentity() + PATH_PASSWORD_RULES_TEXT
        // Uses the enqueue overload with no body; only the URL and response type are passed.
        NetworkLayer().enqueue(uri, PasswordRulesResponse::class.java, listener)
    }

    fun updateClosedCaption( closedCaptionsOn: Boolean, receiver: ResultReceiver?) {

        // Also treats an HTTP success that carries errors as a failure.
        val listener = object : NetworkResponseListener<Profile> {
            override fun onNetworkResultResponse( response: Profile?) {
                // Null or empty errors count as success. Only then is the local closed-caption
                // setting changed, so it never gets ahead of the server.
                if (response!!.errors == null || response.errors.isEmpty()) {
                    UserUtils.setClosedCaptionSetting(closedCaptionsOn)
                    receiver?.send(REQUEST_SUCCESS, null)
                } else {
                    // The two failure paths differ: server-reported errors send an empty Bundle,
                    // while a network error sends null.
                    receiver?.send(REQUEST_FAIL, Bundle())
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    it.send(REQUEST_FAIL, null)
                }
            }
        }

        val request = ChangeProfileRequest()
        // The profile id goes both into the body and, through the %s in PATH_UPDATE, into the URL.
        request.profileId = UserUtils.getCurrentUserProfileId()
        request.isClosedCaptionSetting = closedCaptionsOn

        val json = Gson().toJson(request)
        val uri = String.format(
            ConfigurationProperties.getSubscriber() + PATH_UPDATE,
            UserUtils.getCurrentUserProfileId()
        )
        NetworkLayer().enqueue(uri, json, Profile::class.java, listener)
    }


    /****************************************************
     *
     * Payment
     *
     ****************************************************/

    fun addPaymentMethod(
        ccNumber: String?,
        cvv: String?,
        firstName: String?,
        lastName: String?,
        postCode: String?,
        expirationDate: String?,
        receiver: ResultReceiver?
    ) {

        // A null receiver skips this whole block, including the `!!` check, so the response is
        // then ignored.
        val listener = object : NetworkResponseListener<PaymentMethod> {
            override fun onNetworkResultResponse( response: PaymentMethod?) {
                receiver?.let {
                    // As in updateClosedCaption, a non-empty errors list turns an HTTP success
                    // into REQUEST_FAIL.
                    if (response!!.errors == null || response.errors.isEmpty()) {
                        val bundle = Bundle()
                        // The saved payment method is stored under RESULT, not RESPONSE as in most
                        // other methods.
                        bundle.putSerializable(RESULT, response)
                        it.send(REQUEST_SUCCESS, bundle)
                    } else {
                        it.send(REQUEST_FAIL, null)
                    }
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    it.send(REQUEST_FAIL, null)
                }
            }
        }

        val request = AddPaymentMethodRequest()
        request.deviceId = DeviceUtils.getDeviceId()
        request.deviceType = DeviceUtils.getDeviceType()
        request.ccNumber = ccNumber
        // The card type is not supplied by the caller. CreditCardUtil derives it from the card
        // number, and its string form is sent.
        request.type = CreditCardUtil.identifyCreditCardType(ccNumber).toString()
        request.cvv = cvv
        request.firstName = firstName
        request.lastName = lastName
        request.postCode = postCode
        // The caller's expiration string is converted by CreditCardUtil before sending, not passed
        // as-is.
        request.expire = CreditCardUtil.getCreditCardExpirationDate(expirationDate)

        val json = Gson().toJson(request)
        val uri = String.format(
            ConfigurationProperties.getCustomer() + PATH_PAYMENT_METHOD,
            UserUtils.getCurrentUserProfileId()
        )
        val layer = NetworkLayer()
        // PUT to the customer host, with the current profile id in the path.
        layer.enqueue(uri, json, PaymentMethod::class.java, listener, HttpVerb.PUT)
    }


    /****************************************************
     *
     * User Profile
     *
     ****************************************************/

    fun getProfile( receiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<Profiles> {
            override fun onNetworkResultResponse( response: Profiles?) {
                // Local user data is updated only when errors is non-null and empty and at least
                // one profile exists. Unlike updateClosedCaption, a null errors list here skips
                // the update.
                if (response != null
                    && response.errors != null && response.errors.isEmpty()
                    && response.profiles != null && response.profiles.size > 0
                ) {
                    // Only the first profile is used. Its account id, profile id, caption setting,
                    // carrier and email are copied into UserUtils.
                    UserUtils.setAccountId(response.profiles[0].accountId)
                    UserUtils.setProfileId(response.profiles[0].profileId)
                    UserUtils.setClosedCaptionSetting(response.profiles[0].closedCaptionSettings)
                    UserUtils.setCarrier(response.profiles[0].carrier)
                    UserUtils.setCredentials(response.profiles[0].email)
                }
                // Success is reported even when the checks above failed, so receivers must inspect
                // the Profiles object themselves, which may be null.
                receiver?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, response)
                    it.send(REQUEST_SUCCESS, bundle)
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                receiver?.let {
                    it.send(REQUEST_FAIL, null)
                }
            }
        }

        // The profile id is formatted into the path before the host is prepended. For example,
        // profile id "abc" yields subscriber host + "/abc/getProfiles.json".
        val url = ConfigurationProperties.getSubscriber() + String.format(
            PATH_GET_PROFILES,
            UserUtils.getCurrentUserProfileId()
        )
        NetworkLayer().enqueue(url, Profiles::class.java, listener)
    }


    /****************************************************
     *
     * Utils
     *
     ****************************************************/

    fun updateFacadeToken( result: FacadeToken) {
        // The logged-in state is derived purely from the access token. For example, "Bearer guest"
        // gives false, and any other value, including null, gives true.
        val loggedIn = GUEST_TOKEN != result.accessToken
        UserUtils.setLoggedIn(loggedIn)
        // The flag is set before the token is saved through NetworkUtils.
        NetworkUtils.saveToken(result)
    }

    companion object {

        /****************************************************
         *
         * Paths
         *
         ****************************************************/

        protected const val PATH_REFRESH = "/v2/auth/refresh"
        /**
         * Relative paths appended to the host chosen by ConfigurationProperties in each method.
         */
        private const val PATH_LOGIN = "/v2/auth/login"
        /**
         * Templates containing %s are passed through String.format with the current profile id.
         */
        private const val PATH_GET_PROFILES = "/%s/getProfiles.json"
        private const val PATH_PASSWORD_RULES_TEXT = "/user/password-rules-display-text"
        protected const val PATH_FORGOT_PW = "/user/forgot-password"
        private const val PATH_CHANGE_PW = "/v2/auth/changePassword"
        private const val PATH_PAYMENT_METHOD = "/%s/payment_method/postal_code"
        private const val PATH_UPDATE = "/%s/update.json"
        private const val PATH_MERGE = "/merge/generateToken"
        private const val PATH_SIGNUP = "/v2/signup"
        private const val PATH_UNIQUE_USERNAME = "/user/unique-username"
        private const val PATH_VALID_PASSWORD = "/user/validate-password"

        /****************************************************
         *
         * Constants
         *
         ****************************************************/

        const val REQUEST_SUCCESS = 0
        /**
         * Result codes sent to receivers by every method except changePassword, which sends HTTP
         * status codes.
         */
        const val REQUEST_FAIL = 1

        /**
         * Bundle keys read by receivers; what is stored under each key depends on the method.
         */
        const val RESPONSE = "RESPONSE"
        const val RESPONSE_ERROR = "ERROR"
        const val RESULT = "RESULT"

        /****************************************************
         *
         * Singleton
         *
         ****************************************************/

        private val lock = Any()
        /**
         * Created lazily under lock by getInstance and never reset to null in the code shown.
         */
        private var instance: AccountService? = null
            set(value) {
                field = value
            }

        /**
         * Creation happens inside synchronized(lock), so concurrent first calls build only one
         * instance. The return type is nullable even though the value is set by the time it
         * returns.
         */
        fun getInstance(): AccountService? {
            synchronized(lock) {
                if (null == instance) {
                    instance = AccountService()
                }
            }
            return instance
        }

        /****************************************************
         *
         * Error Codes
         *
         ****************************************************/

        private const val ACCOUNT_LOCKED = "10004"
        /**
         * Compared as strings against Error.errorCode in the login and sign-up error listeners.
         */
        private const val EMPTY_USERNAME_PW = "1005"
        private const val NOT_UNIQUE_USER = "1012"
        private const val INCORRECT_PW = "10002"

        /**
         * Marks a logged-out session. updateFacadeToken compares access tokens against it, logout
         * stores it, and refreshToken treats its return from the server as a failed refresh.
         */
        protected const val GUEST_TOKEN = "Bearer guest"
    }
}
