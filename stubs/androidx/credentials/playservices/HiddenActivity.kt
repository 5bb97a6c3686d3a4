// Stand-in for androidx.credentials' Play services HiddenActivity (not served).
package androidx.credentials.playservices

class HiddenActivity {
    companion object {
        var c: Any? = null
    }
}
