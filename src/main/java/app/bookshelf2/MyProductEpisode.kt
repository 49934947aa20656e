package app.bookshelf2

/***
 * My Product Episode
 *
 * @property id Table ID
 * @property product_id product id
 * @property product_episode_id product episode id
 *
 * @property finished_page_info page index
 */
data class MyProductEpisode(
        val id: Int = 0,
        val product_id: Int = 0,
        val product_episode_id: Int = 0,

        val finished_page_info: Int? = null,
        val last_used_ticket_rent_type: Int? = null,
        val last_used_ticket_type_id: Int = 0,
        val last_viewer_started_at: String = "0000-00-00 00:00:00",
        val episode_sale_type: String = "E",
        val json_text: String? = null,
        val file_download_status: Int = 0,
        val status: Int = 0,
        val updated_at: String = "0000-00-00 00:00:00"
)
