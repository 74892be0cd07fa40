/*
 * Marker class that carries only the BindingBuildInfo annotation.
 */
package com.cytetec.application;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
