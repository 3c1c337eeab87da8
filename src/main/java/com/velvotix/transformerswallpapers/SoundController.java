package com.velvotix.transformerswallpapers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

/**
 * @summary: SoundController is a class used to initialize and play sounds.
 * 
 */   
public class SoundController {

   /**
    * Held only to load sounds in addSound; set by initSounds, so initSounds must run before
    * addSound.
    */
   private Context mContext;
   private AudioManager mAudioManager;
   private SoundPool mSoundPool;
   /**
    * Maps our own sound index (1 to 5) to the ID that SoundPool.load returned for it.
    */
   private HashMap<Integer, Integer> mSoundPoolMap = new HashMap<Integer, Integer>();
   private int mStreamVolume;
   private Random randomGenerator = new Random();
   
   /**
    * These flags are static, so every SoundController shares them and the last initSounds call
    * wins.
    */
   private static boolean isSoundEnabledOnItemSelected;
   private static boolean isSoundEnabledOnConfirm;
   private static boolean isSoundEnabledOnSuccess;
   private static boolean isSoundEnabledOnCancel;
   /**
    * Starts false so the first item-selected event makes no sound.
    */
   private boolean hasCalledItemSelected = false;
   
   /**
    * Initializes the sound pool and adds in all of our sounds.
    * Then sets the boolean values defining where sounds will be played
    * based on a value in strings.xml
    * 
    * @param c - The calling context (used to fetch system preferences and strings)
    */   
    public void initSounds(Context c) {
        mContext = c;
        // At most 4 sounds can play at once on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Get the current stream volume from our system preferences.
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        // The on_item_selected sound is picked at random between two clips.
        addSound(1, R.raw.on_item_selected_1);
        addSound(2, R.raw.on_item_selected_2);
        addSound(3, R.raw.on_cancel);
        addSound(4, R.raw.on_confirm);
        addSound(5, R.raw.on_success);
    	
        // Specify where to play the sounds in strings.xml file
       isSoundEnabledOnItemSelected = Boolean.parseBoolean(c.getString(R.string.sound_enabled_on_item_selected));
       isSoundEnabledOnCancel = Boolean.parseBoolean(c.getString(R.string.sound_enabled_on_cancel));
       isSoundEnabledOnConfirm = Boolean.parseBoolean(c.getString(R.string.sound_enabled_on_confirm));
       isSoundEnabledOnSuccess = Boolean.parseBoolean(c.getString(R.string.sound_enabled_on_success));
    }
    
    /**
     * Add a new sound to the SoundPool.
     * 
     * @param Index - The ID of the sound to be used in a callback from the R interface.
     * @param SoundID - The Android ID of the sound asset.
     */   
    public void addSound(int Index,int SoundID) {
       // The stored value is the pool's ID, not the resource ID; playing by index must look it up
       // here.
       mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }    
    
    /**
     * Releases the sound pool and the sounds loaded into it.
     */
    public void release() {
       mSoundPool.release();
    }
    
    /**
     * Play a sound from a sound ID.
     * 
     * @param soundID Plays a sound from a sound ID.
     */      
    public void playSound(int soundID) {
       // SoundPool takes a volume from 0.0 to 1.0, so scale the stream volume by its maximum.
       float volume = (float) mStreamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
       mSoundPool.play(mSoundPoolMap.get(soundID), volume, volume, 1, 0, 1f);
    }
    
    /**
     * Play a sound when any item is selected.
     * The most common sound will be the same but a second sound has a chance to play instead.
     * The first call is silent.
     */
    public void playOnItemSelected() {
       if (isSoundEnabledOnItemSelected) 
       {
          if(hasCalledItemSelected) 
          {
            int selectedSound = 1;
            // nextInt(100) gives 0 to 99, so values 91 to 99 pick the second clip: 9 in 100 calls.
            if(randomGenerator.nextInt(100) > 90) 
            {
               selectedSound = 2;
            } 
            playSound(selectedSound);
          }
          // Set even when no sound played, so only the very first enabled call is silent.
          hasCalledItemSelected = true;
       }
    }
    
    /**
     * Play a sound when the cancel button is pressed.
     */
     public void playCancel() {
        if (isSoundEnabledOnCancel) 
        {
           playSound(3);
        }
     }
    
     /**
      * Play a sound when the confirm button is pressed.
      */
      public void playConfirm() {
         if (isSoundEnabledOnConfirm) 
         {
            playSound(4);
         }
      }
      
      /**
       * Play a sound when an event completes successfully.
       * The default (and only) success is when a wallpaper has been set.
       */
       public void playSuccess() {
          if (isSoundEnabledOnSuccess) 
          {
             playSound(5);
          }
       }               
}
