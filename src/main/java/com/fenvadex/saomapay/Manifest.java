/*
 * Holds the push write permission name built from the package name.
 */
package com.fenvadex.saomapay;

public final class Manifest {
	public static final class permission {
		public static final String 
		saomapay="baidu.push.permission.WRITE_PUSHINFOPROVIDER."+"com.fenvadex.saomapay";
	}
}
