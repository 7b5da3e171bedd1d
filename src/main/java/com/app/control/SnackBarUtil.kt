/*
 * Shows short messages either as a centered custom toast or as a network-error bar placed inside
 * an activity's view tree. A Builder collects the activity, text, color, views and a mode code.
 * display checks the activity and then sends the builder by mode either to showToast or to
 * dismissByKey followed by attachView. Attached bars are stored in snackBars under a key taken
 * from the container, the anchor or the activity class. Only weak references are kept, and
 * dismissForContext hides the bar stored under a context's class name.
 */
package com.app.control

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.app.utility.ToastUtils
import com.tripnow.dings.R
import app.extensions.setGone
import app.extensions.setVisible
import app.manager.AppContextHolder
import app.manager.AppManager
import java.lang.ref.WeakReference

object SnackBarUtil {

    /**
     * Default mode code. display treats 16, 17 and 18 alike as toasts and 19 as the network bar.
     */
    private const val TOAST = 16

    /**
     * Keyed by Builder.key. An entry is removed only when dismissByKey is called with remove set,
     * so a key can still map to a view that has been collected.
     */
    private val snackBars: MutableMap<String, WeakViewHolder> = mutableMapOf()

    @Retention(AnnotationRetention.SOURCE)
    annotation class SnackBarTypeDef

    /**
     * Toast mode with the given text; nothing is shown if the text is null or empty, or if no
     * activity can be found.
     */
    @JvmStatic
    fun show(context: Context?, text: String?) {
        display(Builder().run {
            this.setContext(context)
            this.setDuration(TOAST)
            this.setText(text)
        })
    }

    // region [Display]

    class Builder {
        internal var activity: Activity? = null
        internal var text: String? = null
        internal var color: Int? = null
        internal var alignView: View? = null
        internal var container: ViewGroup? = null
        internal var anchorView: View? = null
        internal var duration = TOAST

        /**
         * Priority is container identity, then anchor identity, then the activity's class name.
         * For example, with only an activity set, the key is its class name, which is the same key
         * dismissForContext builds from that Activity.
         */
        val key: String?
            get() {
                return when {
                    container != null -> {
                        container.hashCode().toString()
                    }

                    anchorView != null -> {
                        anchorView.hashCode().toString()
                    }

                    activity != null -> {
                        activity?.javaClass?.name
                    }

                    else -> null
                }
            }

        fun setContext(context: Context?): Builder {
            // A non-Activity context (the app's, as share flows pass) falls back to the current page.
            this.activity = context as? Activity ?: AppManager.getInstance().getCurrentActivity()
            return this
        }

        fun setText(text: String?): Builder {
            this.text = text
            return this
        }

        fun setColor(color: Int): Builder {
            // -1 keeps the default color
            if (color != -1) {
                this.color = color
            }
            return this
        }

        /**
         * Any Int is accepted here; display ignores codes other than 16 to 19.
         */
        fun setDuration(@SnackBarTypeDef duration: Int): Builder {
            this.duration = duration
            return this
        }

        internal val callback: Callback?
            get() = null

    }

    /**
     * The container is used only to build layout params and the view is not attached, because
     * attachView adds it later. With a null container, the XML root's layout params are not
     * applied.
     */
    private fun inflateView(builder: Builder, container: ViewGroup?): View {
        val layout = R.layout.hl_snack_bar_network
        return LayoutInflater.from(builder.activity).inflate(layout, container, false)
    }

    @JvmStatic
    @JvmOverloads
    fun dismissForContext(context: Context?, remove: Boolean = false) {
        // Returns without doing anything for a null context. The key is the class name, so it only
        // matches bars that were keyed by an activity of that class with no container or anchor
        // set.
        val key = context?.javaClass?.name ?: return
        this.dismissByKey(key, remove)
    }

    @JvmStatic
    private fun dismissByKey(key: String, remove: Boolean = false) {
        // The map entry is removed before the weak reference is checked, so a stale entry is still
        // dropped when remove is true.
        val holder = findHolder(key) ?: return
        if (remove) {
            this.snackBars.remove(key)
        }
        val view = holder.viewWeakReference.get() ?: return
        // Only hides the view: it stays in the view tree, and attachView later finds and reuses it
        // by its id.
        view.setGone()
    }

    @JvmStatic
    private fun findHolder(key: String?): WeakViewHolder? {
        // Null or empty keys never match.
        if (key.isNullOrEmpty()) return null
        return this.snackBars[key]
    }

    /** 布局参数居中 */
    private fun applyCenterGravity(lp: ViewGroup.LayoutParams) {
        // Layout params of any other parent type are left unchanged.
        when (lp) {
            // FrameLayout
            is FrameLayout.LayoutParams -> {
                lp.gravity = Gravity.CENTER
            }
            // LinearLayout
            is LinearLayout.LayoutParams -> {
                lp.gravity = Gravity.CENTER
            }
            // CoordinatorLayout
            is CoordinatorLayout.LayoutParams -> {
                // 设置 gravity，View 仍然是根据 Behavior 进行布局的
                lp.gravity = Gravity.CENTER
            }
            // RelativeLayout
            is RelativeLayout.LayoutParams -> {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // ConstraintLayout
            is ConstraintLayout.LayoutParams -> {
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

    // endregion [Display]

    // region [Private]

    @JvmStatic
    @SuppressLint("InflateParams")
    fun display(builder: Builder?) {
        // Does nothing for a null builder, a missing activity or an unknown mode code.
        builder ?: return
        // activity
        if (builder.activity == null) {
            return
        }
        // display
        when (builder.duration) {
            // 模式
            TOAST, 17, 18 -> {
                // Toast modes require non-empty text, while the network bar may show with null
                // text and keep the layout's default message.
                if (builder.text.isNullOrEmpty()) return
                showToast(builder)
            }

            // network error bar
            19 -> {
                // Because activity was checked above, the key falls back at least to the activity
                // class name.
                val key = builder.key ?: return
                // hide the bar already shown for this key
                this.dismissByKey(key)
                // attach view
                this.attachView(builder, key)
            }

            else -> {}
        }
    }

    private fun attachView(builder: Builder, key: String) {
        val activity = builder.activity ?: return
        // container
        val container = builder.container
        val anchor = builder.anchorView
        // container or anchor
        val rootView = container ?: when {
            anchor != null -> {
                anchor.parent as? ViewGroup
            }

            else -> {
                activity.findViewById<View>(android.R.id.content) as? ViewGroup
            }
        }
        // container
        rootView?.let { container ->
            // 复用存在的 View
            var snackView = container.findViewById<View>(R.id.layout_snack_network_error)
            // A view already carrying the bar id within this root is reused, so repeated calls
            // update one bar instead of stacking new ones.
            if (snackView == null) {
                // Inflate network bar, or provider alignView
                val alignView = builder.alignView
                // A supplied alignView is detached from its current parent first, because a view
                // can have only one parent, and it then becomes the bar itself.
                snackView = if (alignView != null) {
                    (alignView.parent as? ViewGroup)?.run {
                        this.removeView(alignView)
                    }
                    alignView
                } else {
                    this.inflateView(builder, builder.container)
                }
                // 仅添加一次
                snackView?.id = R.id.layout_snack_network_error
                // hide view
                snackView?.setGone()
                // add
                if (anchor == null) {
                    // Without an anchor, the bar is added with default params and then centered;
                    // with an anchor, it takes the anchor's layout params.
                    container.addView(snackView)
                    snackView?.run {
                        applyCenterGravity(layoutParams)
                    }
                } else {
                    container.addView(snackView, anchor.layoutParams)
                }
            }
            // Runs for both new and reused bars. The color applies only when set, the text only
            // when non-empty, the reload button is hidden with no listener, and the view is stored
            // weakly under the key, replacing any earlier holder.
            snackView?.let { view ->
                // message
                view.findViewById<TextView?>(R.id.view_snack_network_error_toast)?.also { msg ->
                    // color
                    builder.color?.let { color ->
                        msg.setTextColor(color)
                    }
                    // text
                    builder.text?.takeIf { it.isNullOrEmpty().not() }?.also { msg.text = it }
                }
                // reload
                view.findViewById<TextView?>(R.id.view_snack_network_error_reload)?.apply {

                    // reload callback (always null)
                    val callback = builder.callback
                    // hide
                    setGone()
                    // callback
                    this.setOnClickListener(null)
                }
                // visible
                view.setVisible()
                // hold
                this.snackBars[key] = WeakViewHolder(WeakReference(view))
            }
        }
    }

    /**
     * Inflates the toast layout with no parent and returns if its root is not a TextView;
     * otherwise the toast is shown centered with zero offsets using the application context.
     */
    @SuppressLint("InflateParams")
    private fun showToast(builder: Builder) {
        val layoutInflater = builder.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        layoutInflater?.inflate(R.layout.hl_toast_view, null)?.also { view ->
            if (view !is TextView) return@also
            // set text
            view.text = builder.text
            // show toast
            ToastUtils.showViewToast(
                view,
                AppContextHolder.getContext(),
                Gravity.CENTER,
                0,
                0
            )
        }
    }

    // endregion [Private]

    // region [Hold]

    interface Callback

    /**
     * The weak reference lets the bar be garbage collected while it is still in snackBars; get()
     * then returns null and dismissByKey stops there.
     */
    private class WeakViewHolder(val viewWeakReference: WeakReference<View>)

    // endregion [Hold]

}
