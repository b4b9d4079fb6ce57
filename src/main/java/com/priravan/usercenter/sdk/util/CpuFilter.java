/*
 * Accepts only files whose whole name is cpu plus digits: cpu0 and cpu12 pass, cpufreq does not.
 */
package com.priravan.usercenter.sdk.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 只接受 cpu0、cpu1 … 这样的 CPU 核目录
 */
class CpuFilter implements FileFilter {

	private static final Pattern CPU_NAME = Pattern.compile("cpu[0-9]+");

	public boolean accept(File file) {
		return CPU_NAME.matcher(file.getName()).matches();
	}
}
