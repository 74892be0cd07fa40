/*
 * Turns a JSON response string into a TrailersTabResults that wraps a TrailersTabModel. It fills
 * the model's id, slug and title, then adds one PlaylistVideo for each non-null entry of
 * content.videos. The result object is created before parsing and returned on every path, so
 * callers always get a model. A null response, missing content or a missing videos array returns
 * it with only what was parsed so far. Malformed JSON is sent to Crashlytics and stored on the
 * result's exception instead of being thrown.
 */
package com.cytetec.application.trailers

import com.crashlytics.android.Crashlytics
import com.brabelio.trailers.model.PlaylistVideo
import com.brabelio.trailers.model.TrailersTabModel
import com.brabelio.trailers.model.TrailersTabResults

import org.json.JSONException
import org.json.JSONObject

class TrailersParser {

    companion object {

        fun parse(response: String?): TrailersTabResults {
            val model = TrailersTabModel()
            val result = TrailersTabResults(model)

            if( response == null ) {
                return result
            }

            try {
                val mainResponse = JSONObject(response)

                // Missing keys fall back to 0 or an empty string instead of failing the parse.
                model.id = mainResponse.optLong("id", 0)
                model.slug = mainResponse.optString("slug", "")
                model.title = mainResponse.optString("title", "")

                val content: JSONObject? = mainResponse.optJSONObject("content")
                if( content == null ) {
                    return result
                }

                val playlistItems: MutableList<PlaylistVideo>  = mutableListOf<PlaylistVideo>()

                // With no videos array, model.videos is left as the model created it, not set to
                // an empty list.
                val videosArray = content.optJSONArray("videos") ?: return result

                for( i in 0 until videosArray.length() ) {

                    if( videosArray.isNull(i) ) {
                        continue;
                    }

                    // If an entry is not an object, for example a number, this throws
                    // JSONException. The loop then ends and model.videos stays unset, while id,
                    // slug and title remain filled.
                    val item = videosArray.getJSONObject(i)
                    val video = PlaylistVideo().apply {
                        caption = item.optString("caption", "")
                        videoUrl = item.optString("video_url", "")
                        actionUrl = item.optString("action_url", "")
                        description = item.optString("description", "")
                        featuredText = item.optString("featured_text", "")
                        featured = item.optBoolean("enable_featured", false)
                        iconicImageUrl = item.optString("iconic_image_url", "")
                        actionTitle = item.optString("action_title", "")
                        posterImageUrl = item.optString("poster_image_url", "")
                        movieId = item.optString("content_id", "")
                    }

                    playlistItems.add(video)
                }
                // Videos are assigned only after every entry has parsed, so a partial list never
                // reaches the model.
                model.videos = playlistItems.toList()
            } catch (e: JSONException) {
                Crashlytics.logException(e)
                result.exception = e
            }

            return result
        }
    }
}
