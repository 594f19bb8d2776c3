/*
 * A role entry from the member JSON; isOwner compares role_id, not role_name, with the static
 * ownerRoleName "owner".
 */
package app.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Role implements Serializable {

	public static String ownerRoleName = "owner";
	 
	 
	 @SerializedName("role_id")
	 private String roleId;
	 
	 @SerializedName("role_name")
	 private String roleName;



	public Role() {
	}
	public boolean isOwner(){
		if (ownerRoleName.equals(this.roleId))
			return true;
		return false;
	} 

}
