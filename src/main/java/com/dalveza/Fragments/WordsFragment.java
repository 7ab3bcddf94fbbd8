/*
 * Hosts the WordsView that shows the level's answer words and passes reveal requests to it.
 * startLevel either builds a fresh level in RevealWordHelper or loads the saved one back into
 * WordController before drawing. revealWord and revealLetter flip a whole word or a single letter.
 */
package com.dalveza.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveza.Controller.WordController;
import com.dalveza.CustomComponents.WordsView;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.R;

public class WordsFragment extends Fragment  {
    private WordsView wordsView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.words_fragment, container, false);
        wordsView=view.findViewById(R.id.wordsView);
        return view;
    }

    public void startLevel(int levelIndex)
    {
        // An empty current level means nothing is saved, so a new one is built for levelIndex;
        // otherwise the saved words are restored into WordController.
        if(RevealWordHelper.getInstance(getContext()).getCurrentLevel().size()==0)
            RevealWordHelper.getInstance(getContext()).newLevel(levelIndex);
        else
            WordController.getInstance(getContext()).setWordsFromDB(RevealWordHelper.getInstance(getContext()).getCurrentLevel());
        wordsView.startLevel(levelIndex,getActivity());
    }

    public void revealWord(int id,boolean sound)
    {
        // The word-correct sound plays only when the caller asks for it and flipWord returns true;
        // HelpFragment's solve-the-level passes false to stay silent.
        boolean flipword= wordsView.flipWord(id);
        if(sound && flipword)
            SoundManager.getInstance(getContext()).playSounds(R.raw.word_correct);

    }

    public void revealLetter(int idWord,int idLetter)
    {
        wordsView.flipLetter(idWord,idLetter);


    }



}
