// Stand-in for firebase-auth's AuthResult (not served).
package com.google.firebase.auth

class AuthResult(val user: Any?, val credential: Any?)
