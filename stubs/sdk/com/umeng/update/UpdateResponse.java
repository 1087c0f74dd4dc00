// Stand-in for the Umeng update service: a newer version on offer.
package com.umeng.update;

public class UpdateResponse {
	public String path;
	public String updateLog;
	public String version;
	public String target_size;
}
