/*
 * Outer level of the permission JSON, holding the flag set under POS.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class PosAccess  {

	@SerializedName("POS")
	public PermissionSet pos = new PermissionSet();

	public PosAccess() {
	}

}
