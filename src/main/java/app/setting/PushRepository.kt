/*
 * Declares two suspend operations: syncing my-page info and setting push receive status.
 */
package app.setting

interface PushRepository {

    suspend fun syncMyPageInfoWithServer()
    suspend fun updatePushReceiveStatus(changePushStatus: Boolean)
}
