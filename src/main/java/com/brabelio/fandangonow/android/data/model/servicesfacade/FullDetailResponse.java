/*
 * Concrete, member-less end of the abstract chain, making the full response instantiable.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

public class FullDetailResponse extends EpisodeDetailResponse { }
