/*
 * Picks which personalised widget campaigns to show and delivers them to a widget listener.
 * fetchWidget either saves the request for later, when the SDK, the app or the list/segment and
 * user-attribute data are not ready, or loads campaigns from ContentPzDatabase. filterCampaigns
 * then checks each campaign's schedule, and evaluateAudience checks list/segment eligibility,
 * event rules and the control group. buildWidget turns the winner into an SMTWidget and records a
 * delivery event. retryPendingFetch replays the saved request once setAppInitialized(true) and the
 * other readiness checks pass. A single shared instance is obtained through getInstance.
 */
package com.pritanor.android.content

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pritanor.android.SMTActivityLifecycleCallback
import com.pritanor.android.Smartech
import com.pritanor.android.contentpz.SMTWidgetListener
import com.pritanor.android.contentpz.model.SMTWidget
import com.pritanor.android.contentpz.model.SMTWidgetContent
import com.pritanor.android.database.ContentPzDatabase
import com.pritanor.android.event.SMTEventId
import com.pritanor.android.eventdata.EventData
import com.pritanor.android.events.EventRecorder
import com.pritanor.android.hash.MurmurHashHelper
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.model.ContentPzAudience
import com.pritanor.android.model.ContentPzCampaign
import com.pritanor.android.model.ContentPzRule
import com.pritanor.android.model.ContentPzWhomTo
import com.pritanor.android.model.SMTControlGroupData
import com.pritanor.android.model.Schedule
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.utility.SMTCommonUtility
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so the only way in is getInstance. Every method that needs a Context
 * reads it from the weak reference and has its own fallback when the referent has been collected.
 */
internal class ContentPzManager private constructor(private val contextRef: WeakReference<Context?>) {

    private val tag = "c"
    /**
     * Loaded from stored IDs at construction and reloaded on every evaluateAudience call.
     * evaluateAudience uses both lists for eligibility, and buildWidget copies them into the
     * delivery event's userSeg block.
     */
    private var listIds: MutableList<Any> = mutableListOf()
    private var segIds: MutableList<Any> = mutableListOf()
    /**
     * These three fields hold the last deferred request from fetchWidget, and retryPendingFetch
     * replays them unchanged. widgetName matters only for "single" and widgetNames only for
     * "multiple".
     */
    private var fetchType: String = "all"          // Default or initial typ
    private var fetchWidgetNames: Array<String> = arrayOf()  // Default names
    private var fetchWidgetName: String = ""
    /**
     * Set to true only after a fetch reaches sendToListener, and set back to false each time
     * fetchWidget defers. While it is true, retryPendingFetch does nothing.
     */
    private var isWidgetsLoaded: Boolean = false
    /**
     * This is this manager's own readiness flag, separate from Smartech.isAppInitialized().
     * fetchWidget and retryPendingFetch both require it.
     */
    private var appInitialized: Boolean = false
    /**
     * Stays null until the first deferral. retryPendingFetch replays nothing while it is null.
     */
    private var pendingListener: HashMap<String, SMTWidgetListener?>? = null

    /**
     * Set to true at the start of every fetchWidget call made while the feature is enabled, and
     * cleared only inside retryPendingFetch. After a completed fetch it stays true, and it is
     * isWidgetsLoaded that stops a replay.
     */
    private var isPending: Boolean = false
    /**
     * If the context is already gone here, both ID lists stay empty until evaluateAudience reloads
     * them.
     */
    init {
        try {
            contextRef.get()?.let { context ->
                listIds = ContentPzUtility.getStoredIds(context, "listIds")
                segIds = ContentPzUtility.getStoredIds(context, "segIds")
            }
        } catch (e: Throwable) {
            // A failure while loading leaves the ID lists empty and the instance still usable.
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Reads an app preference that defaults to true when the key is absent. It returns false when
     * the context is collected or the read throws, so every public entry point below treats those
     * cases as "disabled".
     */
    private fun isContentPzEnabled(): Boolean {
        try {
            contextRef.get()?.let { context ->
                return SMTPreferenceHelper.getAppPreferenceInstance(context, null)
                    .getBoolean("smt_app_content_pz_enabled", true)
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return false
    }

    /**
     * Locks on this instance, but fetchWidget itself takes no lock, so only the replay is
     * serialised. A replay needs a pending flag, no completed load, this manager's appInitialized
     * flag and a saved listener. The Smartech readiness checks are evaluated again inside
     * fetchWidget.
     */
    internal fun retryPendingFetch() {
        synchronized(this) {
            if (isPending && !isWidgetsLoaded && appInitialized) {
                pendingListener?.let {
                    // Cleared before the replay, so a replay that defers again stays pending.
                    isPending = false
                    // The saved arguments go through the normal path. If any readiness check still
                    // fails, fetchWidget marks the request pending again and stores the same
                    // values.
                    fetchWidget(
                        type = fetchType,
                        widgetName = fetchWidgetName,
                        widgetNames = fetchWidgetNames,
                        mapWidgetListener = it
                    )
                }
            }
        }
    }

    /**
     * Returns an empty array both when the feature is disabled and when the database call throws,
     * so callers cannot tell the two apart.
     */
    fun getWidgetNames(): Array<String> {
        try {
            if (!isContentPzEnabled()) {
                SMTLogger.internal(tag, "ContentPz - feature is disabled")
                return arrayOf()
            }
            return ContentPzDatabase.getInstance(contextRef).getWidgetNames()
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
            return arrayOf()
        }
    }

    /**
     * Builds the event payload from the widget's identifiers and sends it through EventRecorder.
     * The control-group fields, meta and the test-campaign flag are added only when they apply.
     * With no context, it logs an error and records nothing.
     */
    fun recordEvent(eventType: ContentPzEventType, smtWidget: SMTWidget, mapOfMeta: JSONObject? = null,  isTestCampaign : Boolean = false) {
        try {
            contextRef.get()?.let { context ->
                val payLoadData = hashMapOf<String, Any?>()

                payLoadData["mid"] = smtWidget.campaignId
                payLoadData["widgetName"] = smtWidget.widgetName
                payLoadData["audienceId"] = smtWidget.audienceId
                payLoadData["contentId"] = smtWidget.contentId

                // The stored control-group list is written by checkControlGroup. The cg* fields
                // are added only for the first entry whose message id and widget id both match
                // this widget.
                val allControlGroupData = ContentPzUtility.getControlGroupData(context)
                allControlGroupData.find {
                    it.getMessageId() == smtWidget.campaignId && it.getWidgetId() == smtWidget.widgetId
                }?.let { cgData ->
                    payLoadData["cg"] = cgData.getControlGroup()
                    payLoadData["cgRepeat"] = cgData.getCRepeat()
                    payLoadData["cgRandom"] = cgData.getCgMurmurHash()
                    payLoadData["cgControlGroup"] = cgData.getCControlGroupData()
                }

                // buildWidget always passes a JSONObject here. It may be empty when the audience
                // has no lists or segments and the content is not personalised.
                mapOfMeta?.let { json ->
                    payLoadData["meta"] = json
                }
                // Stored as 1 or 0, not as a boolean.
                payLoadData["tc"] = if(isTestCampaign) 1 else 0
                // The three branches differ only in the fixed event id; the event name is looked
                // up from SMTEventId and the category is always "custom".
                when (eventType) {
                    ContentPzEventType.SMT_CONTENT_PZ_DELIVERY_EVENT -> {
                        EventRecorder.getInstance(context).recordEvent(
                            10083,
                            SMTEventId.getEventName(10083),
                            payLoadData,
                            "custom"
                        )
                    }

                    ContentPzEventType.SMT_CONTENT_PZ_VIEW_EVENT -> {
                        EventRecorder.getInstance(context).recordEvent(
                            10084,
                            SMTEventId.getEventName(10084),
                            payLoadData,
                            "custom"
                        )
                    }

                    ContentPzEventType.SMT_CONTENT_PZ_CLICK_EVENT -> {
                        EventRecorder.getInstance(context).recordEvent(
                            10085,
                            SMTEventId.getEventName(10085),
                            payLoadData,
                            "custom"
                        )
                    }
                }
            } ?: SMTLogger.e(tag, "ContentPz - Event Context is null, cannot record event.")
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * A plain write with no lock. It does not replay a deferred fetch; that happens only when
     * retryPendingFetch is called.
     */
    internal fun setAppInitialized(appInitialized: Boolean) {
        this.appInitialized = appInitialized
    }


    /**
     * type selects "single", "multiple" or "all". Unless a global listener is set,
     * mapWidgetListener must be keyed by the current activity's localClassName, because
     * sendToListener looks the listener up by that name.
     */
    fun fetchWidget(
        type: String,
        widgetName: String = "",
        widgetNames: Array<String> = arrayOf(),
        mapWidgetListener: HashMap<String, SMTWidgetListener?>
    ) {
        try {
            if (!isContentPzEnabled()) {
                SMTLogger.e(tag, "ContentPz - feature is disabled")
                return
            }
            // Set before the readiness check, so a deferred request is marked pending for
            // retryPendingFetch.
            isPending = true
            // All four conditions must hold. Only one request is kept: a second deferred call
            // overwrites the type, names and listener saved by the first.
            if (!Smartech.isAppInitialized() || !appInitialized || !Smartech.isListAndSegmentApiFinished() || !Smartech.isUserAttributesApiFinished()) {
                isWidgetsLoaded = false
                fetchType = type
                fetchWidgetNames = widgetNames
                fetchWidgetName = widgetName
                pendingListener = mapWidgetListener
                return
            }

            // An unknown type logs an error and produces an empty map. That map is still sent to
            // the listener and still marks the widgets as loaded.
            val processedWidgets = when (type) {
                "single" -> processWidgets("single", widgetName)
                "multiple" -> processWidgets("multiple", widgetNames = widgetNames)
                "all" -> processWidgets("all")
                else -> {
                    SMTLogger.e(tag, "ContentPz - Unknown type provided to fetchWidget: $type")
                    hashMapOf()
                }
            }
            // sendToListener catches its own failures, so isWidgetsLoaded becomes true even if
            // delivery failed.
            sendToListener(filteredData = processedWidgets, mapWidgetListener = mapWidgetListener)
            isWidgetsLoaded = true
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * A listener registered on Smartech takes precedence and is called on the current thread with
     * the whole result. Otherwise the result is posted to the main looper for the listener
     * registered under the current activity's name.
     */
    private fun sendToListener(
        filteredData: HashMap<String, SMTWidget?>,
        mapWidgetListener: HashMap<String, SMTWidgetListener?>
    ) {
        try {
            Smartech.getInstance(contextRef).getWidgetListener()?.let {
                SMTLogger.internal(tag, "ContentPz - smtWidgetListener is not null.")
                it.onWidgetsLoaded(filteredData)
            } ?: run {
                // The activity name is captured now, but the map lookup runs later inside the
                // posted block. If no entry exists for that name, nothing is delivered and nothing
                // is logged.
                val currentActivityName: String? = SMTActivityLifecycleCallback.getInstance().activity?.get()?.localClassName
                if (currentActivityName != null) {
                    SMTLogger.internal(tag, "Activity: $currentActivityName, Map size: ${mapWidgetListener.size}. Attempting to send widget data.")
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        mapWidgetListener[currentActivityName]?.onWidgetsLoaded(filteredData)
                    }
                } else {
                    SMTLogger.internal(tag, "Activity is null. Cannot send widget data.")
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Maps the type to the matching database query and passes the campaigns to buildWidgetMap. A
     * null campaign list, an unknown type or an exception all become an empty map.
     */
    private fun processWidgets(
        type: String,
        widgetName: String = "",
        widgetNames: Array<String> = arrayOf()
    ): HashMap<String, SMTWidget?> {
        try {
            SMTLogger.internal(
                tag,
                "ContentPz - processContentPzData started for type: " + type + " & widgetName: " + widgetName + " & widgetNames: " + widgetNames.joinToString()
            )
            val database = ContentPzDatabase.getInstance(contextRef)
            return when (type) {
                "single" -> return buildWidgetMap(
                    "single",
                    database.getCampaignsByWidgetName(widgetName)
                ) ?: HashMap()

                "multiple" -> buildWidgetMap(
                    "multiple",
                    database.getCampaignsByWidgetNames(widgetNames)
                ) ?: HashMap()

                "all" -> {
                    buildWidgetMap("all", database.getAllCampaigns())
                        ?: HashMap()
                }

                else -> HashMap()

            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return HashMap()
    }

    /**
     * Walks campaigns in the order the database returned them. For each widgetName, the first
     * campaign that passes both the schedule and audience checks wins. For example, with A (off
     * schedule), B and C all on widget w1, A is dropped, B qualifies and C is skipped. "single"
     * stops after the first qualifying campaign.
     */
    private fun filterCampaigns(
        type: String,
        data: List<ContentPzCampaign>
    ): HashMap<String, SMTWidget?> {
        val filteredData = HashMap<String, SMTWidget?>()
        val qualifiedWidgetsName = mutableSetOf<String?>()
        for (campaign in data) {
            try {
                // Ensure that only one campaign with same widgetName qualifies.
                if (campaign.widgetName in qualifiedWidgetsName) {
                    SMTLogger.internal(
                        tag,
                        "ContentPz - one campaign with same widgetName: ${campaign.widgetName} is already qualified."
                    )
                    // Only qualified campaigns enter the set, so a campaign that fails a check
                    // does not block later campaigns with the same widgetName.
                    continue
                } else {
                    SMTLogger.internal(
                        tag,
                        "ContentPz - checking rules for campaign id: ${campaign.campaignId} and widgetName: ${campaign.widgetName}"
                    )
                }

                val isDateAndTimeValid = isWithinSchedule(campaign.whenTo?.schedule)
                SMTLogger.internal(
                    tag,
                    "ContentPz - campaignId: ${campaign.campaignId} & isDateAndTimeValid: $isDateAndTimeValid"
                )
                // The schedule is checked before audience evaluation. Campaigns outside their time
                // window never reach the control-group or delivery-event side effects.
                if (!isDateAndTimeValid) continue

                val audienceModel = evaluateAudience(campaign)
                SMTLogger.internal(
                    tag,
                    "ContentPz - campaignId: ${campaign.campaignId} & isAudienceDataValid: ${audienceModel.first}"
                )
                // When the first value is true, the second is the widget built by buildWidget,
                // which is never null on that path.
                if (!audienceModel.first) continue

                filteredData[campaign.widgetName] = audienceModel.second
                qualifiedWidgetsName.add(campaign.widgetName)

                // For "single", every campaign already belongs to the one requested name, so
                // stopping at the first qualifier loses nothing.
                if (type == "single") break

            } catch (e: Throwable) {
                // An exception skips only the current campaign; the loop goes on with the rest.
                SMTLogger.printStackTrace(e)
            }
        }

        return filteredData
    }

    /**
     * Returns null only for a null campaign list or an exception. Every caller replaces null with
     * an empty map.
     */
    private fun buildWidgetMap(
        type: String,
        data: List<ContentPzCampaign>?
    ): HashMap<String, SMTWidget?>? {
        try {
            SMTLogger.internal(
                tag,
                "ContentPz - campaigns found from database size: ${data?.size}"
            )
            data ?: return null
            val filteredData = filterCampaigns(type, data)
            SMTLogger.e(tag, "ContentPz - final campaign list size: ${filteredData.size}")
            return filteredData
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return null

    }

    /**
     * Returns a pair of whether the widget may be shown and the built widget. Audiences are tried
     * in ascending priority order. The first audience that passes both the list/segment check and
     * the event rules decides the result, and later audiences are not examined. The result is then
     * negated by the control-group check. A null or empty audience list, no passing audience, or
     * any exception all give (false, null).
     */
    private fun evaluateAudience(
        data: ContentPzCampaign
    ): Pair<Boolean, SMTWidget?> {

        val sortedAudienceData = data.audienceData?.audience?.filterNotNull()
        if (sortedAudienceData.isNullOrEmpty()) {
            SMTLogger.internal(
                tag,
                "ContentPz - Audience data is null or empty. Returning false."
            )
            return Pair(false, null)
        }

        return try {
            // Reloaded here so that IDs stored after construction are used. buildWidget also reads
            // these refreshed fields.
            contextRef.get()?.let { context ->
                listIds = ContentPzUtility.getStoredIds(context, "listIds")
                segIds = ContentPzUtility.getStoredIds(context, "segIds")
            }

            var isAudienceMatched: Boolean
            // compareValues sorts ascending, so the lowest priority value is tried first.
            val sortedDecendingAudienceData = sortedAudienceData.sortedWith(
                CampaignPriorityComparator()
            )
            for (audience in sortedDecendingAudienceData) {
                SMTLogger.internal(tag,"ContentPz - audience data parsing. Audience id = ${audience.audienceId}")
                isAudienceMatched = false

                    val isUserEligible = isWhomToEligible(audience.whomTo, listIds, segIds)
                    SMTLogger.i(
                        tag,
                        "ContentPz - is user included based on list&Segment isIncluded: $isUserEligible"
                    )
                    // An audience failing list or segment eligibility is skipped without touching
                    // its event rules.
                    if (!isUserEligible) continue

                    var areEventsRulesValid = true
                    audience.eventRule?.let { rule ->
                        areEventsRulesValid = checkEventRules(rule)
                        SMTLogger.internal(tag,"ContentPz - isEventsRulesValid: $areEventsRulesValid")
                    }
                    // An audience without an event rule passes this step.
                    if (!areEventsRulesValid) continue

                // The flag is set on the audience object itself, and buildWidget finds the matched
                // audience through it rather than receiving it as an argument.
                audience.isMatched = true
                // A missing controlGroup is passed as 0. The check also saves control-group data
                // to preferences, so this runs only for the audience that matched.
                val isUserInControlGroup = checkControlGroup(
                        data.campaignId,
                        data.widgetId,
                        data.audienceData?.controlGroup ?: 0
                    )
                // "If a smaller number appears in the control group, that means the message should be filtered."
                val isUserAllowed = !isUserInControlGroup
                // A null here comes from a failed personalisation. It makes this campaign fail
                // without trying any lower-priority audience.
                val widget = buildWidget(data) ?: return Pair(false, null)
                // buildWidget has already recorded the delivery event before this value is
                // applied. A widget withheld because the user is in the control group still has a
                // delivery event, carrying its cg fields.
                isAudienceMatched = isUserAllowed
                return Pair(isAudienceMatched, widget)
            }
            Pair(false, null)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
            Pair(false, null)
        }
    }

    /**
     * Copies the campaign identity into a new SMTWidget and fills audience and content fields from
     * the audience flagged as matched. It then records a delivery event whose meta is
     * jsonUserSegment and returns the widget. It returns null only for null input or an empty
     * personalised payload. In those cases no event is recorded.
     */
    private fun buildWidget(
        data: ContentPzCampaign?
    ): SMTWidget? {
        data ?: return null
        // Collects the optional userSeg and userAttr blocks, which become the delivery event's
        // meta.
        val jsonUserSegment = JSONObject()
        val widget = SMTWidget().apply {
            widgetId = data.widgetId
            campaignId = data.campaignId
            widgetName = data.widgetName
            gaParams = data.contentData?.gaParams
            customKeyValueParams = data.contentData?.customKeyValue

            // Scans the audience list in its stored order, not the sorted order used by
            // evaluateAudience. If no audience is flagged, the widget keeps only its
            // campaign-level fields.
            data.audienceData?.audience?.firstOrNull { it?.isMatched == true }?.let { audience ->
                audienceId = audience.audienceId

                try {
                    val whomIs = audience.whomTo
                    // User segment data is sent only when the audience has any list or segment.
                    if (!(whomIs?.include?.listIds.isNullOrEmpty() &&
                                whomIs?.include?.segIds.isNullOrEmpty() &&
                                whomIs?.exclude?.segIds.isNullOrEmpty() &&
                                whomIs?.exclude?.listIds.isNullOrEmpty())
                    ) {
                        // lsts comes from a stored timestamp, defaulting to 0, and is omitted
                        // entirely when the context is gone.
                        val userSegmentObject = JSONObject()
                        contextRef.get()?.let {
                            userSegmentObject.put(
                                "lsts", SMTPreferenceHelper.getAppPreferenceInstance(it, null)
                                    .getLong("smt_list_segment_api_timestamp", 0)
                            )
                        }
                        // The lists come from the fields that evaluateAudience has just reloaded.
                        userSegmentObject.put(
                            "listIds",
                            if (listIds.isNotEmpty()) JSONArray(listIds) else JSONArray()
                        )
                        userSegmentObject.put(
                            "segIds",
                            if (segIds.isNotEmpty()) JSONArray(segIds) else JSONArray()
                        )

                        jsonUserSegment.put("userSeg", userSegmentObject)
                    }
                } catch (e: Throwable) {
                    SMTLogger.printStackTrace(e)
                }
                // Content is matched by audienceId, and the first match wins. With no match,
                // contentId, content and layoutType stay unset, but the widget is still returned
                // and a delivery event is recorded.
                data.contentData?.content?.firstOrNull { it.audienceId == audience.audienceId }
                    ?.let { audienceContent ->
                        contentId = audienceContent.contentId
                        var realContent: SMTWidgetContent? = null

                        // Personalised content comes from a pair. The first element is a JSON
                        // payload string, and the second is a map that is copied into the event
                        // meta.
                        if (audienceContent.isPersonalised) {
                            SMTLogger.internal(
                                tag,
                                "ContentPz - content is personalised. Payload: ${audienceContent.payload}"
                            )
                            // With no context, personalisedModel is null and content stays null,
                            // but the widget is still delivered.
                            val personalisedModel = contextRef.get()
                                ?.let { context ->
                                    SMTCommonUtility.getPersonalisedContent(context, audienceContent.payload)
                                }
                            SMTLogger.internal(
                                tag,
                                "ContentPz - payload data after getting personalised data: $personalisedModel."
                            )
                            if (personalisedModel != null) {
                                val personalisedPayload = personalisedModel.first
                                // The empty-string check means personalisation produced nothing
                                // usable.
                                if (personalisedPayload == "") {
                                    SMTLogger.internal(
                                        tag,
                                        "ContentPz - content personalisation is failed."
                                    )
                                    // Because apply is inline, this returns null from buildWidget
                                    // itself. It skips the delivery event, and evaluateAudience
                                    // treats the campaign as not matched.
                                    return null
                                }
                                try {
                                    val userAttrJsonObj = JSONObject()
                                    // If this cast or the JSON conversion throws, the catch below
                                    // skips the userAttr block, and the widget content is still
                                    // parsed.
                                    val pzData = personalisedModel.second as Map<String, String>
                                    if (pzData.isNotEmpty()) {
                                        contextRef.get()
                                            ?.let {
                                                userAttrJsonObj.put(
                                                    "uats",
                                                    SMTPreferenceHelper.getAppPreferenceInstance(
                                                        it, null
                                                    ).getLong(
                                                        "userAttrLastSyncedTime",
                                                        0
                                                    )
                                                )
                                            }
                                        userAttrJsonObj.put("sdkPz", JSONObject(pzData))

                                    }
                                    // userAttr is added even when the map is empty, as an empty
                                    // object without uats or sdkPz.
                                    jsonUserSegment.put("userAttr", userAttrJsonObj)
                                } catch (e: Throwable) {
                                    SMTLogger.printStackTrace(e)
                                }
                                // An invalid JSON payload throws out of buildWidget, which is
                                // outside this try. evaluateAudience catches it and the campaign
                                // does not qualify.
                                realContent = ResponseCallback2().parseWidgetContent(
                                    JSONObject(personalisedPayload)
                                )
                            }
                        } else {
                            // Non-personalised content is used as stored, without parsing.
                            realContent = audienceContent.content
                        }

                        content = realContent
                        layoutType = audienceContent.layoutType
                    } ?: run {
                    SMTLogger.internal(
                        tag,
                        "ContentPz - No content found for matched audienceId: ${audience.audienceId} in campaign: ${data.campaignId}"
                    )
                }
            } ?: run {
                SMTLogger.internal(
                    tag,
                    "ContentPz - No audience matched for campaign ID: ${data.campaignId}"
                )
            }
        }
        // Every widget returned from here, including one without a matched audience or content,
        // produces one delivery event.
        recordEvent(
            ContentPzEventType.SMT_CONTENT_PZ_DELIVERY_EVENT,
            widget, jsonUserSegment, data.isTestCampaign
        )
        return widget
    }

    /**
     * Returns true only when today's schedule entry has a time range containing the current hour
     * and minute. A null or empty schedule, no entry for today, or any error all give false.
     */
    private fun isWithinSchedule(data: List<Schedule?>?): Boolean {
        try {
            SMTLogger.internal(
                tag,
                "ContentPz - checkWhenToData executed with size: ${data?.size}"
            )
            if (data.isNullOrEmpty()) {
                SMTLogger.internal(tag, "ContentPz - Schedule data is null or empty. Returning false.")
                return false
            }

            val calendar = Calendar.getInstance()
            // Calendar numbers days Sunday=1 to Saturday=7, and this shifts them to Sunday=0
            // through Saturday=6. For example, Monday: (2 + 6) % 7 = 1, and Saturday: (7 + 6) % 7
            // = 6.
            val dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 6) % 7
            // Only the first schedule entry for today is checked, even if several share the day.
            val daySchedule = data.firstOrNull { it?.day == dayOfWeek }

            if (daySchedule == null) {
                SMTLogger.internal(
                    tag,
                    "ContentPz - No schedule found or no time ranges for current day: $dayOfWeek."
                )
                return false
            }

            // The current time is formatted and parsed back so that it carries the same base date
            // as the parsed range strings, and only hour and minute are compared.
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val currentTime = timeFormat.parse(timeFormat.format(Date()))

            // Ranges with a null from or to are skipped, and the first matching range returns
            // true.
            for (timeRange in daySchedule.timeRanges.orEmpty()) {
                val fromString = timeRange?.from
                val toString = timeRange?.to

                if (fromString != null && toString != null) {
                    try {
                        val fromDate = timeFormat.parse(fromString)
                        val toDate = timeFormat.parse(toString)

                        // Both bounds are inclusive. With "09:00"–"17:30", 17:30 matches and 17:31
                        // does not.
                        if (currentTime >= fromDate && currentTime <= toDate) {
                            SMTLogger.internal(
                                tag,
                                "ContentPz - Current time ($currentTime) is within schedule for day $dayOfWeek"
                                        + " (from $fromDate to $toDate). Returning true."
                            )
                            return true
                        }
                    } catch (e: Throwable) {
                        // A range that fails to parse is logged, and the remaining ranges are
                        // still tried.
                        SMTLogger.printStackTrace(e)
                        SMTLogger.e(
                            tag,
                            "ContentPz - Unexpected error processing time range: '${fromString}' - '${toString}' -> ${e.message}"
                        )
                    }
                }
            }
            SMTLogger.internal(
                tag,
                "ContentPz - No valid time range matched for current time on day: $dayOfWeek. Returning false."
            )
            return false
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return false
    }

    /**
     *
     * Handles logic for multiple event check.
     * */
    private fun checkEventRules(data: ContentPzRule): Boolean {
        // show starts true and becomes false only through the final assignment. A missing or empty
        // event list, or an exception before the loop ends, therefore returns true. With
        // eventRepetition "all", the first failing event returns false. With "any", the first
        // passing event returns true. With any other value, the last non-null event's result
        // decides.
        var eventPerformed = false
        var show = true
        try {
            data.events?.let { ruleList ->
                if (ruleList.isNotEmpty()) {
                    val eventRepetition = data.eventRepetition
                    val eventIndexZero = "0"
                    var eventTimeNew: String = eventIndexZero
                    var eventData: List<EventData> = ArrayList()

                    for (j in 0 until ruleList.size) {
                        ruleList[j]?.let { event ->
                            if (eventData.isNotEmpty() && eventRepetition.equals("all", true)) {
                                // Under "all", each event after the first gets the eventTime of
                                // the previous event's first stored row, and that time is written
                                // into the query map built below. In every other case, "0" is
                                // used.
                                eventData[0].eventTime.also { eventTimeNew = it }
                            } else {
                                eventTimeNew = eventIndexZero
                            }
                            // The rule event object is mutated, so the value it carries after this
                            // call is the one from the last evaluation.
                            event.eventTime = eventTimeNew
                            // A null result is treated as no stored rows. Only the first row is
                            // used by the checks below.
                            eventData = ContentPzDatabase.getInstance(contextRef)
                                .getEventData(ContentPzUtility.getEventQueryMap(event)) ?: ArrayList()

                            val performed = event.performed
                            val dataFilters = event.filters ?: mutableListOf()
                            SMTLogger.internal(
                                tag,
                                "ContentPz - event performed value while multiEvents evaluation performed: $performed"
                            )

                            // "yes" passes when a row exists and either there are no filters or
                            // the first row's payload matches them.
                            if (performed == "yes" && eventData.isNotEmpty()) {
                                eventData[0]
                                    .also { dbData ->
                                        if (dataFilters.isNotEmpty()) {
                                            eventPerformed = ContentPzUtility.matchesFilters(
                                                ArrayList(dataFilters),
                                                event.filterType,
                                                dbData.payload.let { SMTCommonUtility.jsonToHashMap(JSONObject(it)) })
                                            show = true
                                        } else {
                                            show = true
                                            eventPerformed = true
                                        }
                                    }
                            } else if (performed == "no") {
                                // "no" passes the first stage when no row exists. When filters
                                // exist, it passes if the first row does not match them. A row
                                // with no filters always fails.
                                eventPerformed = if (eventData.isNotEmpty() && dataFilters.isNotEmpty()) {
                                    eventData[0]
                                        .let {
                                            val showBool = ContentPzUtility.matchesFilters(
                                                ArrayList(
                                                    dataFilters
                                                ), event.filterType, it.payload
                                                    .let { it1 -> SMTCommonUtility.jsonToHashMap(JSONObject(it1)) })
                                            !showBool
                                        }
                                } else {
                                    eventData.isEmpty()
                                }
                                // After the first stage, a positive waitUntil (in seconds) also
                                // requires that much time since eventTimeNew (in milliseconds).
                                // With eventTimeNew "0", the difference is the whole current epoch
                                // time, so any wait passes. With a previous event time of T and
                                // waitUntil 60, at least 60000 ms must have passed since T.
                                eventPerformed = if (!eventPerformed) {
                                    false
                                } else {
                                    val waitUntil = event.waitUntil
                                    SMTLogger.internal(
                                        tag,
                                        "ContentPz - WhomTo - waitUntil value while event performed is NO. waitUntil:  $waitUntil"
                                    )
                                    if (waitUntil <= 0) {
                                        true
                                    } else {
                                        val timeDiff: Long =
                                            System.currentTimeMillis() - eventTimeNew.toLong()
                                        val waitTime = TimeUnit.SECONDS.toMillis(waitUntil.toLong())
                                        val context = contextRef.get()
                                        // With no context, the wait check is skipped and the event
                                        // passes.
                                        if (context == null) {
                                            true
                                        } else {
                                            // Always show if context is not available

                                            if (waitTime <= timeDiff) {
                                                SMTLogger.internal(
                                                    tag,
                                                    "ContentPz - WhomTo - waitTime is less then event diff time. Returning true."
                                                )
                                                true
                                            } else {
                                                SMTLogger.internal(
                                                    tag,
                                                    "ContentPz - WhomTo - waitTime is more then event diff time. Returning false."
                                                )
                                                false
                                            }
                                        }
                                    }
                                }
                                show = true
                            } else {
                                show = true
                                eventPerformed = false
                            }
                            // Values compared ignoring case. An early return here skips the final
                            // assignment to show.
                            if (eventRepetition.equals("all", true)) {
                                if (!eventPerformed) return eventPerformed
                            } else if (eventRepetition.equals("any", true)) {
                                if (eventPerformed) return true
                            }
                        }
                    }
                    // Reached only when no early return fired. The last evaluated event's result
                    // becomes the answer, for example the last event under "all" when every event
                    // passed.
                    show = eventPerformed
                }
            }
        } catch (e: Throwable) {
            // An exception returns show, which is still true at this point.
            SMTLogger.printStackTrace(e)
        }
        SMTLogger.i(tag, "ContentPz - after checkRuleFilter evaluation - show: $show")
        return show
    }

    /**
     * If a smaller number appears in the control group, that means the message should be filtered.
     *
     * Returns :
     * true: If message should be filtered.
     * false: if mid is not part of control group.
     * */

    private fun checkControlGroup(mid: Int, number: Int, controlGroup: Int): Boolean {
        // Hashes a reference id built from the client id, mid, user identity and device id, then
        // asks MurmurHashHelper whether the hash is in range. It saves the outcome per mid and
        // widget id for recordEvent to report. Returns true when the user is in the control group,
        // and false for a negative controlGroup or any error.
        SMTLogger.internal(tag, "ContentPz - Initial controlGroup value: $controlGroup")

        // Returns before anything is stored, so no control-group data exists for this widget
        // afterwards.
        if (controlGroup < 0) {
            SMTLogger.internal(tag, "ContentPz - Control group value is not positive, returning false.")
            return false
        }

        try {
            // A missing context gives client id 0 here. The non-null assertions further down then
            // throw, and the catch returns false.
            val clientId = contextRef.get()?.let { SMTCommonUtility.getClientId(it) } ?: 0
            val smartech = Smartech.getInstance(contextRef)
            val deviceId = smartech.userIdentity
            val userCookie = smartech.deviceUniqueId
            val referenceId = ContentPzUtility.getReferenceId(clientId, mid, deviceId, userCookie)
            val murmurhash3 = MurmurHashHelper()
            // The upper bound scales by 1000 per unit of controlGroup: controlGroup 10 gives
            // setRange(0, 10000, 100000).
            murmurhash3.setRange(0L, controlGroup * 1000L, 100000L)
            val cgMurmurHash = murmurhash3.hash(referenceId)

            SMTLogger.i(tag, "ContentPz - referenceId: $referenceId cgMurmurHash: $cgMurmurHash")

            /**
             * load data from preference
             */
            val loadedDataFromPref = ContentPzUtility.getControlGroupData(contextRef.get()!!)

            var userIsIncludedInCurrentControlGroup = 0
            // Only the range check decides membership; the stored data below is written but not
            // consulted for this result.
            val isWithinControlGroup = murmurhash3.isInRange(cgMurmurHash)
            userIsIncludedInCurrentControlGroup = if (isWithinControlGroup) 1 else 0

            SMTLogger.internal(tag, "ContentPz - User is included in current control group: ${userIsIncludedInCurrentControlGroup == 1}")

            // A new entry records mid, widget id, the membership flag, the hash, a repeat value of
            // 0 and the controlGroup value.
            val newControlGroupData = SMTControlGroupData(
                mid,
                number,
                userIsIncludedInCurrentControlGroup,
                cgMurmurHash,
                0,
                controlGroup
            )

            // check if we already have data for same mid and same widget id
            val tempData =
                loadedDataFromPref.find { it.getMessageId() == mid && it.getWidgetId() == number }

            // An existing entry keeps its original hash and membership flag. The only change is
            // cRepeat set to 1 when this check finds the user in the group.
            if (tempData != null) {
                // if we already have mid then we have to check again if user is included in current
                // control group or not
                if (userIsIncludedInCurrentControlGroup == 1) {
                    // user is part of control group
                    tempData.setCRepeat(1) // set repeat
                    SMTLogger.internal(tag, "ContentPz - Existing control group data updated for mid: $mid. cg: ${tempData.getControlGroup()}, cRepeat: ${tempData.getCRepeat()}.")
                }
            } else {
                // The full list, with the added or updated entry, is written back to preferences
                // on every successful call.
                loadedDataFromPref.add(newControlGroupData)
                SMTLogger.internal(tag, "ContentPz - New control group data added for mid: $mid. cg: ${newControlGroupData.getControlGroup()}.")
            }

            // save in preference again
            ContentPzUtility.saveControlGroupData(contextRef.get()!!, loadedDataFromPref)
            SMTLogger.internal(
                tag,
                "ContentPz - Control group data saved to preferences successfully. loadedDataFromPref: $loadedDataFromPref"
            )

            return userIsIncludedInCurrentControlGroup == 1

        } catch (e: Throwable) {
            // On any failure the user is treated as outside the control group, so the widget is
            // not withheld.
            SMTLogger.printStackTrace(e)
            SMTLogger.e(tag, "ContentPz - Error during control group check: ${e.message}")
            return false
        }
    }

    /**
     * A null whomTo makes every user eligible. Otherwise, a match against either exclude list
     * rejects the user first. Then, if any include list or segment is defined, the user must match
     * at least one of them. An exception counts as not eligible.
     */
    private fun isWhomToEligible(
        whomTo: ContentPzWhomTo?,
        listIds: List<*>,
        segIds: List<*>
    ): Boolean {
        try {
            whomTo?.let {
                // Exclusions are checked before inclusions, so a user matching both an include and
                // an exclude entry is rejected.
                if (SMTCommonUtility.compareStringAndIntLists(listIds, it.exclude?.listIds)) {
                    SMTLogger.i(tag, "ContentPz - WhomTo - User is in excluded list.")
                    return false
                }

                if (SMTCommonUtility.compareStringAndIntLists(segIds, it.exclude?.segIds)) {
                    SMTLogger.i(tag, "ContentPz - WhomTo - User is in excluded segment.")
                    return false
                }

                // When both include lists are null or empty, there is no include requirement, and
                // passing the exclusions is enough.
                if (!(it.include?.listIds.isNullOrEmpty() && it.include?.segIds.isNullOrEmpty())) {
                    val isInIncludedList =
                        SMTCommonUtility.compareStringAndIntLists(listIds, it.include?.listIds)
                    val isInIncludedSegment =
                        SMTCommonUtility.compareStringAndIntLists(segIds, it.include?.segIds)

                    if (!isInIncludedList && !isInIncludedSegment) {
                        SMTLogger.i(
                            tag,
                            "ContentPz - WhomTo - User is not in any required list or segment. Returning false."
                        )
                        return false
                    }
                }
            }
        } catch (e: Throwable) {
            // Unlike checkEventRules, a failure here makes the user ineligible.
            SMTLogger.printStackTrace(e)
            SMTLogger.e(
                tag,
                "ContentPz - WhomTo - Exception occurred during list/segment check: ${e.message}. Returning false."
            )
            return false
        }

        SMTLogger.i(
            tag,
            "ContentPz - WhomTo - User is eligible based on lists/segments. Returning true."
        )
        return true
    }

    /**
     * Used by evaluateAudience to order audiences by ascending priority.
     */
    internal class CampaignPriorityComparator :
        Comparator<ContentPzAudience> {

        override fun compare(o1: ContentPzAudience, o2: ContentPzAudience): Int {
            // compareValues puts null ahead of any non-null value.
            return compareValues(o1.priority, o2.priority)
        }
    }

    companion object {
        /**
         * Singleton INSTANCE
         */
        @Volatile
        private var instance: ContentPzManager? = null

        /**
         * Returns the singleton instance, creating it on first use.
         *
         * @param context - weak reference to the context.
         */
        fun getInstance(context: WeakReference<Context?>): ContentPzManager {
            // Only the first caller's context reference is kept; references passed on later calls
            // are ignored.
            return instance ?: synchronized(this) {
                // The constructor reads stored IDs, so the first getInstance call does that work
                // while holding the lock.
                instance ?: ContentPzManager(context).apply {
                    instance = this
                }
            }
        }
    }
}
