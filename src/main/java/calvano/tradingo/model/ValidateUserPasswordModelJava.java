/*
 * Gson model for the password-validation response: each field takes the JSON key named in its
 * SerializedName, and every field is kept as a string.
 */
package calvano.tradingo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateUserPasswordModelJava implements Serializable {
	
	
	@SerializedName("Emsg")
	String Emsg;
	
	@SerializedName("UserId")
	String UserId;
	
	@SerializedName("MaxMWCount")
	String MaxMWCount;
	
	@SerializedName("logindefaultmw")
	String logindefaultmw;
	
	@SerializedName("stat")
	String stat;
	
	@SerializedName("values")
	String values;
}
