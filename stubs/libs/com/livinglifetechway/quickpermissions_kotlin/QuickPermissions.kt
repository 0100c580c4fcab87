// Stand-in for quickpermissions-kotlin, a library that no registry here serves.
package com.livinglifetechway.quickpermissions_kotlin

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runs callback at once when every permission is granted; otherwise requests the missing ones
 * and runs it once they are all granted (nothing runs if any is denied). Returns the callback's
 * result when it ran at once, else null.
 */
fun Activity.runWithPermissions(vararg permissions: String, callback: () -> Unit): Any? {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) return callback()
    if (this is FragmentActivity) {
        val request = PermissionRequestFragment()
        request.permissions = missing.toTypedArray()
        request.callback = callback
        supportFragmentManager.beginTransaction().add(request, PermissionRequestFragment.TAG).commitAllowingStateLoss()
    } else {
        requestPermissions(missing.toTypedArray(), PermissionRequestFragment.REQUEST_CODE)
    }
    return null
}

/** A view-less fragment that asks for the permissions and runs the callback when all are granted. */
class PermissionRequestFragment : Fragment() {
    var permissions: Array<String> = emptyArray()
    var callback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (permissions.isEmpty()) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } else {
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        if (granted) callback?.invoke()
    }

    companion object {
        const val TAG = "quick-permissions"
        const val REQUEST_CODE = 1999
    }
}
