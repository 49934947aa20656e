package app.bookshelf2

/**
 * product_id, json_text and status have no defaults and must be given. Unset timestamps hold the
 * all-zero "0000-00-00 00:00:00" text rather than null, so callers must test for that value.
 */
data class MyProduct(
        val id: Int = 0,
        val product_id: Int,
        val push_group_time: String = "0000-00-00 00:00:00",
        val last_product_episode_id: Int? = null,
        val last_product_episode_type: String? = "",
        val ticket_total_count: Int? = null,
        val wait_free_ticket_finish_charged_at: String = "0000-00-00 00:00:00",
        val wait_free_episode_count: Int = -1,
        val wait_free_episode_read_count: Int = -2,
        val is_ticket_cunsumed_my_product_flag: Int = 0,
        val last_purchased_at: String = "0000-00-00 00:00:00",
        val bookmarked_at: String = "0000-00-00 00:00:00",
        val product_episode_list_sort_info: Int = 1,
        val local_push_status: Int = 1,
        val local_history_status: Int = 0,
        val ticket_cunsumed_my_product_status: Int = 0,
        val json_text: String?,
        val pre_order_info: String? = null,
        val time_saving_info: String? = null,
        val status: Int,
        val sort_value_list_updated_asc: Int = 0,
        val flag_fetch_sort_value_list_updated_asc: Int = 0,
        val updated_at: String = "0000-00-00 00:00:00")
