// Stand-in for media3's format class under its shrunk name (not served).
package androidx.media3.common

class b_2(val m: String?)
