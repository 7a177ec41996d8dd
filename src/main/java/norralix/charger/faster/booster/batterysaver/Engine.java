/*
 * Retrofit interface: one GET on Constants.PATH, returning the body as a String.
 */
package norralix.charger.faster.booster.batterysaver;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Engine {
    @GET(Constants.PATH)
    Call<String> getSwitch();
}
