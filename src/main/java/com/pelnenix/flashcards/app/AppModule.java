package com.pelnenix.flashcards.app;

import com.pelnenix.flashcards.config.ConfigData;
import com.pelnenix.sdk.config.PelnenixConfiguration;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    /**
     * Not a Foundation configuration, so data() returns the app slot of ConfigDataHolder.
     */
    @Provides
    @Singleton
    public PelnenixConfiguration<ConfigData> provideConfigDataPelnenixConfiguration() {
        return new PelnenixConfiguration<>();
    }
}
