/*
 * Gson exclusion rule that drops only the rating field declared on MediaDetails itself; rating
 * fields declared in any other class are kept, and no class is ever skipped.
 */
package com.cytetec.mgodataaccess.model.exclusionstrategy;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.cytetec.mgodataaccess.model.MediaDetails;

public class DeserializationRatingExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return (f.getName().equals("rating") && f.getDeclaringClass().equals(MediaDetails.class));
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

}
