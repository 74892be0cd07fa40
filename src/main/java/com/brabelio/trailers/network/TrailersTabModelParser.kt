/*
 * Reads a whole input stream as text, parses it as JSON and fills a TrailersTabModel wrapped in a
 * TrailersTabResults. Missing top-level fields get defaults, and a missing content object or
 * videos array returns early with only id, slug and title set. JSON errors are logged and stored
 * on the results instead of thrown, so callers always get a results object and must check its
 * exception.
 */
package com.brabelio.trailers.network

import android.util.Log
import com.brabelio.trailers.model.PlaylistVideo
import com.brabelio.trailers.model.TrailersTabModel
import com.brabelio.trailers.model.TrailersTabResults
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.util.Scanner

class TrailersTabModelParser {

    fun parse(data: InputStream?): TrailersTabResults {
        val trailersTabModel = TrailersTabModel()
        val trailersTabResults = TrailersTabResults(trailersTabModel)

        // A null stream yields an empty model with no exception recorded.
        if (data == null) return trailersTabResults

        val jsonString = convertStreamToString(data)

        try {
            val jsonObject = JSONObject(jsonString)

            trailersTabModel.id = jsonObject.optLong("id", 0)
            trailersTabModel.slug = jsonObject.optString("slug", "")
            trailersTabModel.title = jsonObject.optString("title", "")

            // These early returns leave videos at the model's own default, not an empty list.
            val jsonContentObject = jsonObject.optJSONObject("content") ?: return trailersTabResults
            val videosArray = jsonContentObject.optJSONArray("videos") ?: return trailersTabResults
            val videosList = mutableListOf<PlaylistVideo>()
            for (i in 0 until videosArray.length()) {
                // Null entries are skipped, but a non-object entry such as a number makes
                // getJSONObject throw, which abandons the whole videos array.
                if (!videosArray.isNull(i)) {
                    val jsonChildObject = videosArray.getJSONObject(i)
                    videosList.add(PlaylistVideo().apply {
                        caption = jsonChildObject.optString("caption", "")
                        videoUrl = jsonChildObject.optString("video_url", "")
                        actionUrl = jsonChildObject.optString("action_url", "")
                        description = jsonChildObject.optString("description", "")
                        featuredText = jsonChildObject.optString("featured_text", "")
                        featured = jsonChildObject.optBoolean("enable_featured", false)
                        iconicImageUrl = jsonChildObject.optString("iconic_image_url", "")
                        actionTitle = jsonChildObject.optString("action_title", "")
                        posterImageUrl = jsonChildObject.optString("poster_image_url", "")
                        movieId = jsonChildObject.optString("content_id", "")
                    })
                }
            }
            // The list is assigned only after the loop finishes, so a failure partway through
            // never leaves a partial list on the model.
            trailersTabModel.videos = videosList.toList()
        } catch (jsone: JSONException) {
            Log.e("TrailersTabModelParser", "Error: ", jsone)
            trailersTabResults.exception = jsone
        }

        return trailersTabResults
    }

    companion object {
        fun convertStreamToString(`is`: InputStream): String {
            // The "\\A" delimiter matches only the start of input, so next() returns the entire
            // stream as one token; an empty stream gives "", which JSONObject then rejects.
            val s = Scanner(`is`).useDelimiter("\\A")
            val results = if (s.hasNext()) s.next() else ""
            // Closing the Scanner also closes the stream it wraps.
            s.close()
            return results
        }
    }
}
