package entries

import model.NotificationData

/** A stored notification: its raw payload and the parsed data. */
data class NotificationEntry(val payload: String, val data: NotificationData)
