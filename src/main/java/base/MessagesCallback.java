/*
 * Handles the answer of ApiService.getMessages. Each message in the returned list opens one
 * MainActivity message dialog, in list order, while a failed call is only logged.
 */
package base;

import android.util.Log;

import com.cyvato.iboplayerpro.activities.MainActivity;
import com.cyvato.iboplayerpro.models.IboMessagesModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows each polled message in a dialog; a response without data or list shows none.
 */
public final class MessagesCallback implements Callback<IboMessagesModel> {
    public final MainActivity activity;

    public MessagesCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IboMessagesModel> call, Response<IboMessagesModel> response) {
        IboMessagesModel body = response.body();
        // A missing body, data or list ends here without a dialog instead of a
        // NullPointerException.
        if (body == null || body.getData() == null || body.getData().getIBOMessage() == null) return;
        for (IboMessagesModel.Data.IboMessage message : body.getData().getIBOMessage()) {
            activity.showMessageDialog(message.getTitle(), message.getDescription());
        }
    }

    @Override
    public void onFailure(Call<IboMessagesModel> call, Throwable t) {
        // The failure goes only to the log; nothing is shown to the user.
        Log.i("a", "getMessages failed: " + t);
    }
}
