/*
 * Shows TTSLocale display names in a RecyclerView and passes a tapped row's locale to the
 * callback, which the chooser activity implements.
 */
package com.pelnenix.flashcards.tts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.flashcards.R;
import com.pelnenix.flashcards.models.TTSLocale;

import java.util.List;

public class TTSLanguageChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TTSLocale> localeList;
    private LayoutInflater inflater;
    private TTSLanguageChooserAdapterCallback mCallback;

    /**
     * Stores the given list itself rather than a copy.
     */
    public TTSLanguageChooserAdapter(Activity activity, List<TTSLocale> localeList, TTSLanguageChooserAdapterCallback callback) {
        this.localeList = localeList;
        mCallback = callback;
        inflater = activity.getLayoutInflater();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tts_language_chooser_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row is read through getAdapterPosition rather than the position argument, giving the
        // holder's current place in the data.
        if (holder != null) {
            ((ViewHolder) holder).textViewLanguage.setText(localeList.get(holder.getAdapterPosition()).getDisplayName());
        }
    }

    @Override
    public int getItemCount() {
        return localeList.size();
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged afterwards,
     * as the chooser activity does.
     */
    public void setData(List<TTSLocale> ttsAvailableLocales) {
        localeList = ttsAvailableLocales;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        public TextView textViewLanguage;
        public ViewHolder(View itemView) {
            super(itemView);
            textViewLanguage = (TextView) itemView.findViewById(R.id.textView_tts_language_chooser_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With a null callback taps do nothing; otherwise the locale at the holder's current
            // adapter position is sent.
            if (mCallback != null) mCallback.onLanguageSelected(localeList.get(getAdapterPosition()));
        }
    }

    public interface TTSLanguageChooserAdapterCallback {
        void onLanguageSelected(TTSLocale locale);
    }
}
