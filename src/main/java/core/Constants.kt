package core

/**
 * Intent extra keys a share broadcast carries to ShareReceiver: the target package (when no
 * chooser component arrives), the reader's sub plan and the shared content and episode.
 */
object Constants {
    const val SHARE_PACKAGE_NAME = "share_package_name"
    const val SHARE_SUB_PLAN = "share_sub_plan"
    const val SHARE_CONTENT_ID = "share_content_id"
    const val SHARE_CONTENT_NAME = "share_content_name"
    const val SHARE_EPISODE_ID = "share_episode_id"
    const val SHARE_EPISODE_NAME = "share_episode_name"
}
