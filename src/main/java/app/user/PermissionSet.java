/*
 * Wraps Permissions under the PERMISSIONS key, created by the constructor.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class PermissionSet  {

	@SerializedName("PERMISSIONS")
	public Permissions permissions;

	public PermissionSet() {
		this.permissions = new Permissions();
	}

}
