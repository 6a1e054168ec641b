// Stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx, not served here): the
// receiver object of the Firebase ktx extension properties.
package com.google.firebase.ktx

object Firebase
