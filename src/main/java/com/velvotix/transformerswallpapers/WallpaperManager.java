package com.velvotix.transformerswallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WallpaperManager extends Activity {
	
	private String mAdWhirlSdkKey;

	private Context mContext;
	private Resources mResources;
	
	/**
	 * Static fields here outlive the activity, and each onCreate overwrites them.
	 */
	private static String mPackageName;
	
	private int imagePosition;
	
	public ArrayList<Integer> images = new ArrayList<Integer>();
	
	public static boolean isEclairOrHigher;
	
	private static boolean isTestModeEnabled;
	
	private static Gallery thumbnails;
	private static ImageView mainImage;
	private static ThumbnailAdapter thumbnailAdapter;
	
	private static SoundController mSoundController;
	private static Vibrator mVibrator;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Specify the package name here to find our resources. Package must be a string value. 
        mPackageName = getString(R.string.package_name);
    	
        mResources = getResources();
        // Load our layout based on it's string representation.
        int layout = mResources.getIdentifier(getString(R.string.layout), "layout", mPackageName);
        setContentView(layout);
        
        // Change the default volume control to our MEDIA channel. 
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mContext = this;
        
        // Get the vibrator service
        mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        
        // Eclair is API level 5.
        isEclairOrHigher = Long.parseLong(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT;
        
        // Read whether test mode is enabled.
        isTestModeEnabled = Boolean.parseBoolean(getString(R.string.test_mode_enabled)); 
        mAdWhirlSdkKey = getString(R.string.adwhirl_sdk_key);
        
        // Order matters: sounds are needed by the gallery listener, images must exist before the
        // gallery reads images.get(0), and the gallery must exist before selection sets
        // imagePosition.
        initializeSounds();
        initializeImages();
        initializeGallery();
        initializeButtons();
        initializeAds();
    }
    
    /**
     * Keeps only ASCII letters and digits, so "My App!" becomes "MyApp"; an input with none gives
     * an empty string.
     */
    private String sanitize(String toSanitize) {
       String ret = "";
       
       Pattern p = Pattern.compile("[A-Za-z0-9]+");
       Matcher m = p.matcher(toSanitize);
       while (m.find()) {
          ret += m.group();
       }
       return ret;
    }
    
    private void makeToast(CharSequence text) {
       // Texts over 30 characters stay on screen longer.
       int duration = ((text.length() > 30) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
       Toast toast = Toast.makeText(mContext, text, duration);
       toast.show();
    }
    
    // Returns false, after an error toast, when the wallpaper could not be set.
    private boolean setCurrentImageAsWallpaper() {
       try {
          // Decodes the drawable for the current thumbnail and hands the bitmap to the system as
          // wallpaper.
          mContext.setWallpaper(BitmapFactory.decodeResource(mResources, images.get(imagePosition)));
       } catch (IOException e) {
          makeToast(getString(R.string.error_writing_to_sd_card));
          return false;
       }
       return true;
    }
    
   private void initializeSounds() {
      // Every instance plays through the static controller, so the one it replaces is released.
      if (mSoundController != null) mSoundController.release();
      mSoundController = new SoundController();
      mSoundController.initSounds(mContext);
   }
   
    private void initializeImages() { 
       
       // Number of images to add. Set in strings.xml
       int imageCount = Integer.parseInt(getString(R.string.number_of_images));
        
       // Array list filled by looking up our resource paths.
       for(Integer i = 1; i < imageCount + 1; i++){
           String imageLocation = "main_" + i.toString();
           int imageId = mResources.getIdentifier(imageLocation, "drawable", mPackageName);
           images.add(imageId);
       }
    }
    
    private void initializeGallery() { 
       
       // Load a single image into the main wrapper so it is shown until the gallery is loaded.
       mainImage = (ImageView)findViewById(R.id.main_image);
       // Throws if number_of_images is 0, since the list is then empty.
       mainImage.setImageResource(images.get(0));
       
       // Load our thumbnail adapter into the gallery view.
       thumbnailAdapter = new ThumbnailAdapter(mContext, images, isEclairOrHigher);
       thumbnails = (Gallery)findViewById(R.id.thumbnails);
       thumbnails.setAdapter(thumbnailAdapter);
       // Gallery scroll animations last 500 ms.
       thumbnails.setAnimationDuration(500);
       
       // Below Android 2.0, don't report selections while the gallery is flinging.
       if (!isEclairOrHigher) {
          thumbnails.setCallbackDuringFling(false);
       }
       
       // Set an onItemSelected listener.
       // This listener will change the main image when an item is selected.
       // We watch the position value so that we can use it in other events. 
       thumbnails.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
              mSoundController.playOnItemSelected();
              mainImage.setImageResource(images.get(position));
              // Remembered so the wallpaper and share buttons act on the image now shown.
              imagePosition = position;
           }
           public void onNothingSelected(AdapterView<?> parent) {
           }
       });
       // starting_image_index is zero-based and must be below the image count; false selects it
       // without animating.
       thumbnails.setSelection(Integer.parseInt(getString(R.string.starting_image_index)), false);
    }
   
    private void initializeButtons() {
       // Add handler to "set as wallpaper" button.
       // On success - displays a prompt then sets wallpaper.
       Button setAsWallpaperButton = (Button)findViewById(R.id.set_as_wallpaper);
       setAsWallpaperButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
             mSoundController.playConfirm();
             AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
             builder.setMessage(getString(R.string.wallpaper_dialog_message))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                           // The success vibration, sound and toast follow only a wallpaper that
                           // was set.
                           if (!setCurrentImageAsWallpaper()) return;
                           mVibrator.vibrate(50);
                           mSoundController.playSuccess();
                           makeToast(getString(R.string.toast_success));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                             dialog.cancel();
                             mSoundController.playCancel();
                             makeToast(getString(R.string.toast_cancel));
                        }
                    });
             AlertDialog alert = builder.create();
             alert.setTitle(getString(R.string.wallpaper_dialog_title));
             alert.show();
          }}
       );
       
       // Add handler to "share" button. 
       // Shares the image as a JPEG using ACTION_SEND Intent.
       // Always exports to external /wallpapers/company/name folder. 
       Button shareButton = (Button)findViewById(R.id.share);
       shareButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
             mSoundController.playConfirm();
             // Null when writing failed, after an error toast; nothing is shared then.
             String wallpaperPath = saveCurrentImageToSDCard();
             if (wallpaperPath == null) return;
             // Builds a file URI from the absolute path.
             String wallpaperDataPath = "file://" + wallpaperPath;
             Intent shareIntent = new Intent(Intent.ACTION_SEND);
             shareIntent.setType("image/jpeg");
             shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
             shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(wallpaperDataPath));
             mContext.startActivity(Intent.createChooser(shareIntent, "Share Wallpaper"));
          }}
       );
    }
    
    private void initializeAds() {
       AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, mAdWhirlSdkKey);
       // Fixed ad area of 320 by 52 inside the advertising layout.
       LinearLayout.LayoutParams adWhirlLayoutParams = new LinearLayout.LayoutParams(320, 52);

       LinearLayout layout = (LinearLayout)findViewById(R.id.advertising);
       layout.addView(adWhirlLayout, adWhirlLayoutParams);
    }    

    // Copies the current image to external storage and returns the file's path, or null when it
    // could not.
    public String saveCurrentImageToSDCard() {
    	
       // Name our file.
       String fileName = sanitize("wallpaper" + imagePosition) + ".jpg";
    	
       // Check to see if external storage is mounted.
       if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          makeToast(getString(R.string.error_accessing_sd_card));
          return null;
       }
       
       // Setup a byte stream to read in our raw image. Bytes will be copied to a new file on external storage.
       File file;
       File rootFolder = Environment.getExternalStorageDirectory();
       String folders = rootFolder.getAbsolutePath() + File.separator + "wallpapers" + File.separator + sanitize(getString(R.string.company_name)) + File.separator + sanitize(getString(R.string.app_name)) + File.separator;
       // Opens the drawable's raw bytes, so the file holds the resource as stored, not a
       // re-encoded JPEG.
       InputStream resourceStream =  mResources.openRawResource(images.get(imagePosition));
       
       // Create dirs if do not exist.
       File pathFile = new File(folders);
       if (!pathFile.exists()) {
          pathFile.mkdirs();
       }
       
       // Create the file reference.
       file = new File(folders + fileName);        
       if (!file.exists()) {
          try {
             file.createNewFile();
          } catch (IOException e) {
             makeToast(getString(R.string.error_writing_to_sd_card));
          }
       }
       OutputStream resourceOutStream = null;
       try {
          byte[] buf = new byte[1024];
          int len;
          // This is where the file gets written to external storage.
          resourceOutStream = new FileOutputStream(file);
          // Copies in 1024-byte chunks until read returns -1.
          while((len = resourceStream.read(buf)) > 0){
             resourceOutStream.write(buf, 0, len);  
          }
          resourceOutStream.close();
          resourceStream.close();
       } catch (IOException e) {
          makeToast(getString(R.string.error_writing_to_sd_card));
          // The copy stopped part way, so close both streams here.
          try {
             resourceStream.close();
             if (resourceOutStream != null) resourceOutStream.close();
          } catch (IOException closeError) {
          }
          return null;
       }
       return file.getAbsolutePath();
    }
}
