/*
 * Wraps permission requests in an RxJava Observable<Boolean> that reports whether the requested
 * permissions ended up granted. requestPermissions hands the request to XXPermissions, and
 * TipWindowInterceptor shows a tip card at the top of the screen naming the requested groups. The
 * interceptor stores that card in a Ref shared with PermissionRequestListener, which dismisses it
 * once the system answers. After a denial marked do-not-ask-again, and only when retry is allowed,
 * a non-cancelable dialog explains the denial and can open the settings page; SettingsCallback
 * forwards that page's result to the same emitter. The tip card and the dialog both turn Android
 * permissions into group keys through collectPermissionNames and draw only groups that have an
 * entry in permissionItems.
 */
package app.permission.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.dialog.DialogHelper
import app.extensions.emitSuccess
import app.extensions.dpToPx
import com.app.utility.ResourceUtils
import com.app.utility.ScreenUtils
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionDescription
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.PermissionFragmentFactory
import com.tripnow.dings.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import observer.ResultObserver

object PermissionTips {
    /**
     * Format resource for the tip card title when two or more groups are requested; the joined
     * group names are its argument.
     */
    private val titleMultiRes = R.string.permission_title_multi
    /**
     * Format resource for the denial dialog title when two or more groups were denied.
     */
    private val titleDeniedMultiRes = R.string.permission_title_denied_multi
    /**
     * Maps each group key to its display data. The map is built once, on first use of the object,
     * so names and texts are read from resources at that moment. Keys must match the values
     * collectPermissionNames returns. SMS and BODY_SENSORS have no entry. CONTACTS, CALENDAR and
     * READ_PHONE_STATE carry null texts, so a single-group title for them is null.
     */
    private val permissionItems = mapOf(
        "LOCATION" to
            PermissionItem(
                ResourceUtils.getString(R.string.permission_name_location),
                R.drawable.hl_permission_location,
                R.drawable.hl_permission_location_dark,
                ResourceUtils.getString(R.string.location_permission_description),
                ResourceUtils.getString(R.string.location_permission_denied_message)
            ),
        "STORAGE" to
            PermissionItem(
                ResourceUtils.getString(R.string.permission_name_storage),
                R.drawable.hl_permission_storage,
                R.drawable.hl_permission_storage_dark,
                ResourceUtils.getString(R.string.photo_library_permission_description),
                ResourceUtils.getString(R.string.photo_library_permission_denied_message)
            ),
        "AUDIO" to
            PermissionItem(
                ResourceUtils.getString(R.string.permission_name_microphone),
                R.drawable.hl_permission_mic,
                R.drawable.hl_permission_mic_dark,
                ResourceUtils.getString(R.string.microphone_permission_description),
                ResourceUtils.getString(R.string.microphone_permission_denied_message)
            ),
        "CAMERA" to
            PermissionItem(
                ResourceUtils.getString(R.string.permission_name_camera),
                R.drawable.hl_permission_camera,
                R.drawable.hl_permission_camera_dark,
                ResourceUtils.getString(R.string.camera_permission_description),
                ResourceUtils.getString(R.string.camera_permission_denied_message)
            ),
        "CONTACTS" to
            PermissionItem(
                ResourceUtils.getString(R.string.permission_name_contacts),
                R.drawable.hl_permission_contacts,
                R.drawable.hl_permission_contacts_dark,
                null,
                null
            ),
        "CALENDAR" to
            PermissionItem(
                ResourceUtils.getString(R.string.permission_name_calendar),
                R.drawable.hl_permission_calender,
                R.drawable.hl_permission_calender_dark,
                null,
                null
            ),
        "READ_PHONE_STATE" to
            PermissionItem(
                ResourceUtils.getString(R.string.permission_name_phone),
                R.drawable.hl_permission_phone,
                R.drawable.hl_permission_phone_dark,
                null,
                null
            )
    )

    /**
     * The request runs inside Observable.create, so nothing happens until subscription and each
     * subscription starts a fresh request. The stream emits true when the listener sees every
     * permission granted. It emits false on a denial or when the user declines the follow-up
     * dialog. allowRetry decides whether a do-not-ask-again denial leads to the settings dialog.
     */
    @JvmStatic
    fun requestPermissions(
        activity: Activity,
        allowRetry: Boolean,
        vararg permissions: String
    ): Observable<Boolean> {
        return Observable.create<Boolean> { emitter: ObservableEmitter<Boolean> ->
            // Holds the tip window shown while the system request is running
            val ref = Ref.ObjectRef<PopupWindow?>()
            // The interceptor fills ref before the system request is launched and the listener
            // reads it in its callbacks, so both must receive this same Ref instance.
            XXPermissions.with(activity).permission(*permissions)
                .interceptor(TipWindowInterceptor(ref))
                .request(
                    PermissionRequestListener(
                        emitter,
                        ref,
                        allowRetry,
                        activity
                    )
                )
        }
    }

    /**
     * Checks the current grant state by delegating to XXPermissions.isGranted, without showing any
     * tip or dialog.
     */
    @JvmStatic
    fun hasPermissions(
        context: Context,
        vararg permissions: String
    ): Boolean {
        return XXPermissions.isGranted(context, *permissions)
    }

    /**
     * Defers building the denial dialog until subscription. PermissionRequestListener subscribes
     * to it after a do-not-ask-again denial when retry is allowed.
     */
    private fun createDialogObservable(
        activity: Activity,
        permissions: List<String>
    ): Observable<Boolean> {
        return Observable.create<Boolean> { emitter: ObservableEmitter<Boolean> ->
            showPermissionDialog(
                activity,
                permissions,
                emitter
            )
        }
    }

    /**
     * Builds the denial dialog with one icon and one name per mapped group, a message listing the
     * names separated by commas, and a title. Its result reaches the emitter only through the
     * confirm or cancel button handlers.
     */
    private fun showPermissionDialog(
        activity: Activity,
        permissions: List<String>,
        emitter: ObservableEmitter<Boolean>
    ) {
        val dialogBinding = PermissionDialogBinding.inflate(LayoutInflater.from(activity))


        val names: MutableList<String?> = ArrayList()
        val permissionNames = collectPermissionNames(permissions)

        val iconContainer: ViewGroup = dialogBinding.layIcons
        for (name in permissionNames) {
            val item = permissionItems[name]

            if (item == null) {
                continue
            }
            names.add(item.getName())
            val imageView = ImageView(activity)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 40 by 40 dp icons with 1.5 dp on each side; dpToPx rounds to the nearest pixel, so the margin never
            // turns into zero pixels.
            layoutParams.width = 40.dpToPx()
            layoutParams.height = 40.dpToPx()
            layoutParams.leftMargin = 1.5.dpToPx()
            layoutParams.rightMargin = 1.5.dpToPx()
            imageView.layoutParams = layoutParams
            // The dark icon variant is used regardless of the current theme.
            imageView.setImageResource(item.getIconRes(true))
            iconContainer.addView(imageView)
        }
        // Only permissions in permissionItems add an icon, so a request made only of groups such
        // as SMS or BODY_SENSORS gets an error instead of an empty dialog.
        if (iconContainer.childCount == 0) {
            emitter.onError(NullPointerException("未权限任何申请"))
            return
        }

        dialogBinding.messageText.text =
            activity.getString(R.string.permission_tip, names.joinToString(","))

        // With two or more mapped groups, the title is the multi-group format with names joined by
        // "、". For example, CAMERA plus RECORD_AUDIO gives two names and takes this branch. With
        // one group, the title is that group's denied message, which is null for groups built
        // without texts.
        if (names.size > 1) {
            dialogBinding.titleText.text =
                ResourceUtils.getFormattedString(
                    titleDeniedMultiRes,
                    names.joinToString("、")
                )
        } else {
            dialogBinding.titleText.text =
                permissionItems[permissionNames.firstOrNull { permissionItems.containsKey(it) }]?.getDeniedMessage()
        }
        val dialog = DialogHelper.createViewDialog(activity, dialogBinding.root)
        // Back presses and outside taps cannot close the dialog, so the stream ends only through
        // the confirm or cancel button.
        dialog.setCancelable(false)
        dialogBinding.confirmButton.setOnClickListener { view: View? ->
            onConfirmClick(dialog, activity, permissions, emitter, view)
        }

        dialogBinding.cancelButton.setOnClickListener { view: View? ->
            onCancelClick(
                dialog,
                emitter,
                view
            )
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Runs when XXPermissions is about to launch the system request. It creates the tip card first
     * and stores it, or null, in windowRef. It then continues with the library's default launch,
     * so the card is already visible when the system prompt appears.
     */
    class TipWindowInterceptor(private val windowRef: Ref.ObjectRef<PopupWindow?>) :
        OnPermissionInterceptor {
        override fun launchPermissionRequest(
            activity: Activity,
            requestPermissions: MutableList<String>,
            fragmentFactory: PermissionFragmentFactory<*, *>,
            permissionDescription: OnPermissionDescription,
            callback: OnPermissionCallback?
        ) {
            windowRef.element = createTipWindow(activity, requestPermissions)
            super.launchPermissionRequest(
                activity,
                requestPermissions,
                fragmentFactory,
                permissionDescription,
                callback
            )
        }
    }

    /**
     * Dismisses the dialog and opens the permission settings page for the denied permissions.
     * Nothing is emitted here; SettingsCallback emits once the user returns.
     */
    private fun onConfirmClick(
        dialog: Dialog,
        activity: Activity,
        permissions: List<String?>,
        emitter: ObservableEmitter<Boolean>,
        view: View?
    ) {
        dialog.dismiss()
        XXPermissions.startPermissionActivity(
            activity,
            permissions,
            SettingsCallback(
                emitter
            )
        )
    }

    /**
     * Forwards the settings page outcome: true from onGranted, and false from onDenied after the
     * default handling runs.
     */
    class SettingsCallback(private val emitter: ObservableEmitter<Boolean>) :
        OnPermissionPageCallback {
        override fun onGranted() {
            emitter.emitSuccess(true)
        }

        override fun onDenied() {
            super.onDenied()
            emitter.emitSuccess(false)
        }
    }

    /**
     * Declining the dialog is reported as false, the same as a plain denial.
     */
    private fun onCancelClick(dialog: Dialog, emitter: ObservableEmitter<Boolean>, view: View?) {
        dialog.dismiss()
        emitter.emitSuccess(false)
    }

    /**
     * Builds the same icons and names as the denial dialog, but shows them in a PopupWindow pinned
     * to the top. It returns null when no requested group is mapped or when building or showing
     * the window throws, so the caller's Ref may hold null.
     */
    private fun createTipWindow(activity: Activity, list: List<String>): PopupWindow? {
        try {
            val dialogBinding = PermissionTipBinding.inflate(LayoutInflater.from(activity))

            val layoutParams = dialogBinding.container.layoutParams as LinearLayout.LayoutParams
            // The top margin is the status bar height, so the card sits just below the status bar.
            layoutParams.topMargin = ScreenUtils.getCachedStatusBarHeight(activity)

            val names: MutableList<String?> = ArrayList()
            val permissionNames = collectPermissionNames(list)

            val iconContainer: ViewGroup = dialogBinding.layIcons
            for (name in permissionNames) {
                val item = permissionItems[name]

                if (item == null) {
                    continue
                }
                names.add(item.getName())
                val imageView = ImageView(activity)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                layoutParams.width = 40.dpToPx()
                layoutParams.height = 40.dpToPx()
                layoutParams.leftMargin = 1.5.dpToPx()
                layoutParams.rightMargin = 1.5.dpToPx()
                imageView.layoutParams = layoutParams
                imageView.setImageResource(item.getIconRes(true))
                iconContainer.addView(imageView)
            }
            if (iconContainer.childCount == 0) {
                return null
            }

            dialogBinding.messageText.text =
                activity.getString(R.string.permission_tip, names.joinToString(","))

            // The title follows the same rule as the denial dialog but uses titleMultiRes and the
            // groups' description texts.
            if (names.size > 1) {
                dialogBinding.titleText.text =
                    ResourceUtils.getFormattedString(
                        titleMultiRes,
                        names.joinToString("、")
                    )
            } else {
                dialogBinding.titleText.text =
                    permissionItems[permissionNames.firstOrNull { permissionItems.containsKey(it) }]?.getDescriptionText()
            }

            // The window spans the full width and wraps its content height.
            val window = PopupWindow(
                dialogBinding.root,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.isOutsideTouchable = false
            window.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // Because the window is neither focusable nor outside-touchable, touches outside the
            // card are not consumed by it.
            window.isFocusable = false
            window.animationStyle = R.style.HlTopAnimation
            // Disabling clipping lets the window be laid out from the very top edge. The
            // container's top margin then moves the card below the status bar.
            window.isClippingEnabled = false
            // Anchored to the activity's decor view with top gravity and no offset.
            window.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
            return window
        } catch (ignored: Exception) {
            return null
        }
    }

    // Maps requested Android permissions to the group keys used by permissionItems, without duplicates
    private fun collectPermissionNames(
        list: List<String>
    ): List<String> {
        // Keys keep the order of their first appearance and each appears once. For example,
        // [CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] yields [CAMERA,
        // STORAGE]. An empty list, or one holding only unmapped permissions, gives an empty list.
        val names: MutableList<String> = ArrayList()
        for (permission in list) {
            val name: String? = when (permission) {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES -> "STORAGE"

                Manifest.permission.CAMERA -> "CAMERA"

                // SMS and BODY_SENSORS have no entry in permissionItems, so the callers skip them.
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS
                , Manifest.permission.RECEIVE_MMS
                , Manifest.permission.RECEIVE_WAP_PUSH
                , Manifest.permission.SEND_SMS -> "SMS"

                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> "CALENDAR"

                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.USE_SIP,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS -> "READ_PHONE_STATE"

                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> "LOCATION"

                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS -> "CONTACTS"

                Manifest.permission.RECORD_AUDIO -> "AUDIO"

                Manifest.permission.BODY_SENSORS -> "BODY_SENSORS"

                else -> null
            }

            // The contains check keeps duplicates out. At most nine distinct keys exist, so the
            // linear scan stays small.
            if (name != null && !names.contains(name)) {
                names.add(name)
            }
        }
        return names
    }

    /**
     * Receives the outcome of the system request and dismisses the tip card. It then either emits
     * the result or, after a do-not-ask-again denial with allowRetry, chains the settings dialog
     * onto the same emitter.
     */
    class PermissionRequestListener(
        private val emitter: ObservableEmitter<Boolean>,
        private val windowRef: Ref.ObjectRef<PopupWindow?>,
        private val allowRetry: Boolean,
        private val activity: Activity
    ) :
        OnPermissionCallback {
        /**
         * Bridges the inner dialog Observable to the outer emitter, so the dialog's true or false
         * becomes the request's final result.
         */
        class EmitterBooleanObserver(private val emitter: ObservableEmitter<Boolean>) :
            ResultObserver<Boolean>() {
            public override fun onResult(t: Boolean) {
                emitter.emitSuccess(t)
            }
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            windowRef.element?.dismiss()
            // With doNotAskAgain and allowRetry both true, the dialog is shown for the denied
            // permissions. If either flag is false, false is emitted immediately.
            if (doNotAskAgain && allowRetry) {
                val observable = createDialogObservable(activity, permissions)
                observable.subscribe(EmitterBooleanObserver(emitter))
            } else {
                emitter.emitSuccess(false)
            }
        }

        /**
         * Emits true when all are granted (a partial grant has already been answered by onDenied), then dismisses
         * the tip window.
         */
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // Nothing is emitted here unless allGranted is true, but the tip card is dismissed in
            // both cases.
            if (allGranted) emitter.emitSuccess(true)
            windowRef.element?.dismiss()
        }
    }
}
