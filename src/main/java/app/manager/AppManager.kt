/*
 * Tracks the app's live activities in a stack of weak references, with the newest record at index
 * 0, and keeps a separate current record that is set only for activities without a parent. The
 * dispatch methods push and remove records, note when the app went to background and forward each
 * event to the lifecycle listeners. The finish methods walk the stack from newest to oldest,
 * finishing and removing records until a stop condition holds. The companion also keeps handlers
 * per flag, and delivers or discards the pending messages for a flag whenever a handler for that
 * flag is added or removed.
 */
package app.manager

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import app.extensions.size
import logging.Logger2
import state.AppState
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap

/**
 * helper class for managing the canonical activity stack
 */
class AppManager private constructor() {

    companion object AppManagerCompanion {

        /**
         * Built on the first getInstance call; SYNCHRONIZED mode makes concurrent first calls
         * create only one instance.
         */
        private val instance: Lazy<AppManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppManager() }
        /**
         * A flag's list is removed once it empties, so every key present here has at least one
         * handler.
         */
        private val handlerMap = ConcurrentHashMap<String, LinkedList<Handler>>()
        /**
         * Entries leave this list only in notifyHandlers, on delivery, discard or expiry.
         */
        private val pendingMessages = LinkedList<PendingMessage>()

        @JvmStatic
        fun getInstance(): AppManager {
            return instance.value
        }

        /**
         * Held strongly, unlike the stack entries, so pruning never clears it; only updateCurrent
         * and exitApp assign it.
         */
        private var currentRecord : ActivityRecord? = null

        @JvmStatic
        fun updateCurrent(value: ActivityRecord?) {
            currentRecord = value
        }
 

        /**
         * gets the number of activities in the stack
         */
        @JvmStatic
        @Synchronized
        fun getActivityCount(): Int {
            return getInstance().getActivityStack().size()
        }

        /**
         * gets the number of activities in the stack but ignores [excludeClassName]
         */
        @JvmStatic
        @Synchronized
        fun countExcluding(excludeClassName: String): Int {
            // An entry whose record was collected yields a null class name, which never equals
            // excludeClassName, so it is still counted; e.g. three entries, one cleared and one of
            // the excluded class, give 2.
            val totalSize = getInstance().getActivityStack()?.filter {
                it.get()?.className != excludeClassName
            }.size()

            return totalSize
        }

        @JvmStatic
        @Synchronized
        fun removeHandler(flag: String, handler: Handler?) {
            val handlers = handlerMap[flag]
            if (handlers != null) {
                // A null handler skips removal but still runs the empty-list cleanup and the
                // notification below.
                if (handler != null) {
                    handlers.remove(handler)
                }

                // Dropping the empty list keeps every key in handlerMap backed by at least one
                // handler.
                if (handlers.isEmpty()) {
                    handlerMap.remove(flag)
                }
            }

            // Runs even when other handlers remain for the flag or the flag was absent, so every
            // pending message for it is discarded rather than delivered.
            notifyHandlers(HandlerAction.REMOVE_HANDLER, flag)
        }

        @JvmStatic
        @Synchronized
        fun addHandler(flag: String, handler: Handler) {
            var handlers = handlerMap[flag]
            if (handlers == null) {
                handlers = LinkedList()
                handlerMap[flag] = handlers
            }

            // A handler added twice is stored twice and later receives each delivered message
            // twice.
            handlers.add(handler)

            // Delivers pending messages for this flag now, to the new handler and to every handler
            // already registered under it.
            notifyHandlers(HandlerAction.NEW_HANDLER, flag)
        }

        // drops expired messages and delivers or discards the messages waiting for [flag]
        private fun notifyHandlers(action: HandlerAction, flag: String) {
            if (pendingMessages.isEmpty()) {
                return
            }
    
            // elapsedRealtime counts from boot and ignores wall-clock changes, so expireTime must
            // be on the same clock.
            val now = SystemClock.elapsedRealtime()
            // Removed after the loop, because removing from a LinkedList during for-each iteration
            // would throw ConcurrentModificationException.
            val expiredMessages = mutableListOf<PendingMessage>()
    
            for (m in pendingMessages) {
                // Example: expireTime 5000 with now 6000 drops the message without delivery,
                // whatever the action.
                if (m.expireTime < now) {
                    expiredMessages.add(m)
                    continue
                }
    
                when (action) {
                    HandlerAction.NEW_HANDLER -> {
                        if (flag == m.flag) {
                            // Marked for removal before sending, so each pending message is
                            // delivered at most once.
                            expiredMessages.add(m)
                            val handlers = handlerMap[flag];
                            if (handlers != null) {
                                for (handler in handlers) {
                                    // Each handler gets its own copy from Message.obtain, because
                                    // one Message instance cannot be enqueued twice.
                                    val newMsg = Message.obtain(m.message)
                                    handler.sendMessage(newMsg)
                                }
                            }
                        }
                    }
                    HandlerAction.REMOVE_HANDLER -> {
                        if (flag == m.flag) {
                            expiredMessages.add(m)
                        }
                    }
                    else -> Unit
                }
            }
    
            if (expiredMessages.size > 0) {
                pendingMessages.removeAll(expiredMessages)
            }
        }
    }

    private enum class HandlerAction {
        /**
         * Reaches the else branch of notifyHandlers, where only expired messages are dropped.
         */
        NEW_ASYNC_MESSAGE,
        NEW_HANDLER,
        REMOVE_HANDLER,
    }

    /**
     * Wall-clock millis set by dispatchBackground, carried through saved state and reset to 0
     * after the next foreground duration is reported.
     */
    private var backgroundTime: Long = 0

    /**
     * Created lazily by pushRecord; since records are inserted at index 0, iteration runs newest
     * to oldest and lastElement is the oldest entry.
     */
    private var activityStack: Stack<WeakReference<ActivityRecord>>? = null

    /**
     * While null, every dispatch method notifies nobody.
     */
    private var listeners: List<AppLifecycleListener>? = null


    /**
     * Besides the entry identical to record, also drops entries whose record was collected or has
     * no selfContext; exceptions are swallowed, leaving the stack partly cleaned.
     */
    private fun removeRecord(record: ActivityRecord?) {
            try {
            val stack = activityStack
            if (stack != null) {
                val iterator = stack.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        val ref = iterator.next()
                        val activity = ref.get()
                        if (activity?.selfContext == null) {
                            // Removing through the iterator keeps the walk valid while the stack
                            // shrinks.
                            iterator.remove()
                        } else if (activity === record) {
                            iterator.remove()
                        }
                    }
                }
            }
        }catch( e : Throwable ){}
    }

    private fun pushRecord(record: ActivityRecord?, updateCurrent: Boolean = true) {
        if (activityStack == null) {
            activityStack = Stack<WeakReference<ActivityRecord>>()
        }

        // Inserting at index 0 keeps the newest record first; a null record is stored as well and
        // later pruned, since its reference yields null.
        activityStack?.add(0, WeakReference(record))

        if (updateCurrent) {
            AppManager.updateCurrent(record)
        }
    }

    /**
     * Removes entries whose record was collected or has no selfContext, so later walks see only
     * live activities.
     */
    private fun pruneDead() {
            try {
                val stack = activityStack
                if (stack != null) {
                    val iterator = stack.iterator();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            val ref = iterator.next()
                            val activity = ref.get()
                            if (activity?.selfContext == null) {
                                iterator.remove()
                            }
                        }
                    }
                }
        }catch( e : Throwable ){}
    }

    /**
     * Finishes each live record, then clears the whole stack including dead entries; if a finish
     * call throws, the catch skips the clear and the entries stay.
     */
    private fun finishAll() {
        try {
                val stack = activityStack
                if (stack != null) {
                    val iterator = stack.iterator()
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            val ref = iterator.next()
                            val activity = ref.get()
                            if (activity?.selfContext != null) {
                                activity?.finish()
                            }
                        }

                        stack?.clear()
                    }
                }
            } catch( e : Throwable ){}
    }

    fun dispatchSave(activity: ActivityRecord?, outState: Bundle) {
        // Saved so dispatchRestore can bring backgroundTime back from the restored bundle.
        outState.putLong(
            "com.tripnow.dings.AppManager.INTENT_EXTRA_BACKGROUND_TIME",
            backgroundTime
        )

        listeners?.forEach {
            it.onSave(activity, outState)
        }
    }

    fun onRecordDestroyed(record: ActivityRecord?) {
    }


    /**
     * Finishes every activity in the stack and clears the current record
     */
    fun exitApp() {
        try {
            finishAll()
 
			// Cleared here because finishAll empties the stack but never touches the strongly held
			// current record.
			currentRecord = null
        } catch (x: Exception) {
            Logger2.error("Exit exception", x)
        }
    }

    /**
     * Finishes the activities of the stack as long as their class is listed, stopping at the first
     * one that is not listed, that belongs to the top record's class or that is the top record itself
     *
     * @param classNames class names of the activities that may be finished
     */

    fun finishOthers(classNames: MutableList<String>, keepAnimation: Boolean) {
        try {
            // Pruning first leaves only live entries, so the reference record read next is
            // non-null unless the stack is empty.
            pruneDead()

            val stack = activityStack

            if (stack != null) {
                // The oldest entry, given inserts at index 0; on an empty stack lastElement throws
                // NoSuchElementException, which the catch logs.
                val lastCached = stack.lastElement()
                val activity = lastCached?.get()

                if (activity != null) {
                    val className = activity.className

                    val iterator = stack.iterator()
                    if (iterator != null) {

                        // Example: stack D, C, B, A newest first with classNames D and C finishes
                        // D, then C, and stops at B, leaving B, A.
                        while (iterator.hasNext()) {
                            val ref = iterator.next()
                            val record = ref.get()

                            if( record == null ){
                                iterator.remove()
                                continue
                            }

                            val recordClassName = record.className

                            val activitySelf = record.selfContext
                            if (!classNames.contains(recordClassName)) {
                                return
                            }

                            if (activitySelf.parent?.javaClass?.name == className) {
                                return // reached top-stack of [currentRecord] record
                            }   

                            if( activitySelf === activity ){
                                return
                            }

                            // Taken off the stack here rather than waiting for dispatchDestroy, so
                            // later walks no longer see it.
                            iterator.remove()
                            record.finish()
                            // overridePendingTransition(0, 0) suppresses the transition animation,
                            // and runs only when keepAnimation is true.
                            if (keepAnimation) {
                                record.selfContext.overridePendingTransition(0, 0)
                            }
                        }
                    }
                }
            }
        } catch (x: Exception) {
            Logger2.error(x.message)
        }
    }

    fun getCurrentRecord(): ActivityRecord? {
        // Pruning touches only the stack, so the returned record may already be missing from it.
        pruneDead()
        return currentRecord
    }

    /**
     * Returns the manager's own stack, so changes made by callers affect every later walk.
     */
    fun getActivityStack(): Stack<WeakReference<ActivityRecord>>? {
        return activityStack
    }

    /**
     * Get the current Android ecosystem activity
     */
    fun getCurrentActivity(): Activity? {
        return getCurrentRecord()?.selfContext
    }

    fun getClassNames(): List<String> {
        val activityStack = activityStack
        val classNames = mutableListOf<String>()
        if (activityStack != null) {
            val iterator = activityStack.iterator()
            if (iterator != null) {

                while (iterator.hasNext()) {
                    val ref = iterator.next()
                    val activity = ref.get()
                    if (activity?.selfContext == null) {
                        iterator.remove()
                    } else {
                        // Adding at position 0 reverses the newest-first stack, so the list runs
                        // oldest to newest; e.g. stack C, B, A gives A, B, C.
                        classNames.add(0, activity.className)
                    }
                }
            }
        }
        return classNames
    }


    fun getPageNames(): List<String>{
        val activityStack = activityStack
        val pageNames = mutableListOf<String>()
        if (activityStack != null) {
            val iterator = activityStack.iterator()
            if (iterator != null) {

                while (iterator.hasNext()) {
                    val ref = iterator.next()
                    val activity = ref.get()
                    if (activity?.selfContext == null) {
                        iterator.remove()
                    } else {
                        // Same reversal as getClassNames, so page names run oldest to newest.
                        pageNames.add(0, activity.pageName)
                    }
                }
            }
        }
        return pageNames
    }

    fun containsActivity(target: Activity): Boolean {
        val activityStack = activityStack
        if (activityStack != null) {
            // Collected entries are dropped only up to the first match; an entry with a record but
            // no selfContext is kept.
            val iterator = activityStack.iterator()
            if (iterator != null) {

                while (iterator.hasNext()) {
                    val ref = iterator.next()
                    val record = ref.get()
                    if (record == null) {
                        iterator.remove()
                    } else {
                        // Identity comparison, so only this exact Activity instance matches.
                        if (record.selfContext === target) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun containsPage(pageName: String?): Boolean {
        val activityStack = activityStack
        if (activityStack != null) {
            val iterator = activityStack.iterator()
            if (iterator != null) {

                while (iterator.hasNext()) {
                    val ref = iterator.next()
                    val record = ref.get()
                    if (record == null) {
                        iterator.remove()
                    } else {
                        // Compared with ==, so a null pageName matches only a record whose page
                        // name is null.
                        if (record.pageName == pageName) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    // finishes the records in front of [pageName] and returns true once that page is reached
    fun finishPage(pageName: String?, keepAnimation: Boolean): Boolean {
        val activityStack = activityStack
        if (activityStack == null || activityStack.isEmpty()) {
            return false
        } else if (pageName.isNullOrEmpty()) {
            return false
        } else if (!containsPage(pageName)) {
            return false
        } else {
            if (activityStack != null) {
                val iterator = activityStack.iterator()
                if (iterator != null) {

                    // Example: stack D, C, B newest first with B's page name finishes D and C,
                    // returns true and leaves B on top.
                    while (iterator.hasNext()) {
                        val ref = iterator.next()
                        val record = ref.get()
                        if (record == null) {
                            iterator.remove()
                        } else {
                            if (record.pageName == pageName) {
                                return true
                            }

                            iterator.remove()
                            record.finish()
                            if (keepAnimation) {
                                val activity = record.selfContext
                                activity.overridePendingTransition(0, 0)
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Finishes at most upTo records from the newest end; e.g. upTo 2, stack E, D, C, B, A and
     * except D finishes E and C, then stops at B with true. Returns false when the walk runs out
     * or throws, including on an empty stack.
     */
    fun finishUpTo(upTo: Int, except: ArrayList<String>?, keepAnimation: Boolean): Boolean {
        try {
            
            val stack = activityStack
            if (stack != null) {
                // lastElement is the oldest entry; an empty stack throws here and the method
                // returns false.
                val top = stack.lastElement()
                val record = top?.get()
                if (record != null) {
                    
                    val iterator = stack.iterator()
                    if (iterator != null) {
                        var index = 0
                        while (iterator.hasNext()) {
                            val ref = iterator.next()
                            val aRecord = ref.get()

                            if( aRecord == null ){
                                iterator.remove()
                                continue
                            }

                            val className = aRecord.className

                            // Excepted records stay on the stack and do not advance index.
                            if( except?.contains(className) == true ){
                                continue    
                            }
                            
                            val activity = aRecord?.selfContext

                            if( activity == null ){
                                continue
                            }
                            
                            if (activity?.parent == record) {
                                return true
                            }

                            if( activity == record ){
                                return true
                            }

                            // index counts the records finished so far, so upTo 0 finishes nothing
                            // and returns true at the first eligible record.
                            if (index >= upTo) {
                                return true
                            }

                            iterator.remove()
                            aRecord?.finish()
                            if (keepAnimation) {
                                activity?.overridePendingTransition(0, 0)
                            }
                            index++
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(e.message)
        }
        return false
    }

    fun dispatchBackground(activity: Activity?) {
        // Wall-clock millis, later subtracted in dispatchForeground to get the background
        // duration.
        backgroundTime = System.currentTimeMillis()
        AppState.foreground = false

        listeners?.forEach {
            it.onBackground(activity)
        }
    }

    fun dispatchCreate(activity: ActivityRecord, bundle: Bundle?) {
        // Only an activity without a parent becomes current; an embedded child is stacked but
        // leaves the current record unchanged.
        pushRecord(activity, activity.selfContext.parent == null )

        listeners?.forEach {
            // Listeners get getCurrentRecord(), which for a child activity is still the previous
            // current record.
            it.onCreate(getCurrentRecord(), bundle)
        }
    }

    fun dispatchDestroy(record: ActivityRecord?) {
        // Listeners run before removal, so they still find the record in the stack; the current
        // record is not cleared here.
        listeners?.forEach {
            it.onDestroy(record)
        }

        record?.run {
            removeRecord(record)
        }
    }

    fun dispatchResume() {
        listeners?.forEach {
            // getCurrentRecord runs once per listener, pruning the stack each time.
            it.onResume(getCurrentRecord())
        }
    }

    fun dispatchPause() {
        listeners?.forEach {
            it.onPause(getCurrentRecord())
        }
    }

    fun dispatchRestore(record: ActivityRecord?, bundle: Bundle?) {
        bundle?.let {
            // Restored only when the key is present, so a bundle without it leaves backgroundTime
            // unchanged.
            if (bundle.containsKey("com.tripnow.dings.AppManager.INTENT_EXTRA_BACKGROUND_TIME")) {
                backgroundTime = bundle.getLong("com.tripnow.dings.AppManager.INTENT_EXTRA_BACKGROUND_TIME" )
            }
        }

        listeners?.forEach {
            it.onRestore(record, bundle)
        }
    }

    fun dispatchForeground(record : ActivityRecord?) {
        // Returns early when record or its selfContext is null, so nothing is updated or
        // dispatched.
        val activity = record?.selfContext ?: return

        if( activity?.parent == null ){
            updateCurrent(record)
        }

        // A listener that throws stops the remaining listeners; foreground stays true, and in the
        // first branch backgroundTime is not reset.
        try {
            // Example: background at 1,000,000 ms and foreground at 1,030,000 ms reports 30000;
            // while backgroundTime is still 0, the duration equals the current epoch millis.
            if (!AppState.foreground) {
                AppState.foreground = true

                listeners?.forEach {
                    it.onForeground(getCurrentRecord(), System.currentTimeMillis() - backgroundTime)
                }

                backgroundTime = 0
            } else {
                // -1 marks a foreground call made while the app was already in foreground.
                listeners?.forEach {
                    it.onForeground(getCurrentRecord(), -1)
                }
            }
        } catch (e: Exception) {

        }
    }
}
