// Stand-in for the maker's utility library (cat.lib), written for this project: only the members the app calls.
package cat.lib.errors;

public class ErrorEx {
	private String error = null;
	private String[] details = null;

	// The error code, or null while nothing failed
	public String getError(){
		return error;
	}
	public void setError(String error, String... details){
		this.error = error;
		this.details = details;
	}
}
