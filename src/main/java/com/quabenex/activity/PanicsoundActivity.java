/*
 * Shows the main list of sound programs and lets the user start or stop each one, rename or delete
 * it, or open it for editing. On resume the program list comes from ProgramsController, or from
 * MethodsDataBase when the controller holds no intents, and one row per Program is rebuilt in
 * containerSound with gray lines between rows. Tapping a row's play icon flips the Program's
 * going-to-play flag and starts PlayService with the program id. Progress comes back through a
 * ResReceiver kept in the controller, whose handler updates the matching row's time text and icon
 * or flashes the Strob view. idL carries the program id chosen by a tap or long press into the
 * dialogs built in onCreateDialog.
 */
package com.quabenex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenex.R;
import com.quabenex.controller.ProgramsController;
import com.quabenex.database.MethodsDataBase;
import com.quabenex.models.Program;
import com.quabenex.receiver.RepeatingAlarmReceiver;
import com.quabenex.receiver.ResReceiver;
import com.quabenex.resourses.GetRes;
import com.quabenex.service.PlayService;
import com.quabenex.strob.Strob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as the click and long-click listener of every row; rows drop these listeners while playing
 * and get them back when play stops.
 */
public class PanicsoundActivity extends Activity implements View.OnClickListener, View.OnLongClickListener{
	public static final String ID_KEY = "ID";
	public static final String KEY = "KEY";
	public static final String KEY_P = "KEY_P";
	public static final String KEY_P1 = "KEY_P1";
	public static final String EMAIL = "mail@support.example";
	public static final String RES_REC = "RES_REC";
	public static final String SERVICE_BOOL = "service_bool";
	public static final String PROGRAM_ID = "service_id";
	public static final String KEY_NAME = "KEY_NAME";
	public static final int ID_NOT_SELECT = 99999999;
	/**
	 * Static, so it outlives this instance: set true when a row opens ChangeProgramActivity and
	 * false after starting NewSoundActivity.
	 */
	public static boolean change = false;
	private static final String TAG = PanicsoundActivity.class.getSimpleName();
	/**
	 * Program id chosen by the latest row tap, long press or play tap; the dialogs read it later
	 * to know which Program to rename or delete.
	 */
	private int idL = 0;
	private final int IDD_SOUND = 0;
	private final int ALERT = 1;
	private String name = "";
	/**
	 * Picks the IDD_SOUND dialog mode: true for a new program with an empty name field, false to
	 * rename program idL with its name prefilled.
	 */
	private boolean nameNew = false;
	private ProgramsController controller = ProgramsController.getInstance();
	private Button addPr;
	private ResReceiver resReceiver;
	private TextView nameProgram;
	private LinearLayout containerSound, addSoundsLayout;
	private ImageView imageView, clickedImageView;
	private Handler handler = null;
	/**
	 * Slot 0 holds ID_NOT_SELECT; from slot 1 on it holds the raw sound resource ids in the order
	 * GetRes returns them.
	 */
	private int[] raw_sounds_id = new int[42];
	
 /**
  * Rebuilds the whole list on every resume, so a rename, delete or edit made on another screen
  * shows up on return.
  */
 public void onResume(){
	 ArrayList <Program> listPr = null;
	 super.onResume();
	 // An empty intents collection in the controller leads to a fresh load from the database;
	 // otherwise the in-memory Programs, which carry live playback state, are kept.
	 if(controller.getIntents().isEmpty()){
		 listPr =  MethodsDataBase.getProgramsDB(this);
         controller.setProgramList(listPr);
	 }
	 else listPr = controller.getProgramList();
	 Log.v(TAG,"resume is!");
	 // Drops time updates and strobe flashes still queued for the rows about to be removed.
	 if(handler!=null)handler.removeCallbacksAndMessages(null);
	 containerSound.removeAllViews();
	 
	 View line = new View(this);
     line.setBackgroundColor(Color.GRAY);
     LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
     line.setLayoutParams(lineLayout);
	 for(int i = 0; i < listPr.size(); i++){
		 Program pr = listPr.get(i);
	     // Each row's view id is used as the program id throughout this class, by
	     // controller.getProgram and by the handler's row search.
	     addSoundsLayout = (LinearLayout)pr.getView(this);
	     addSoundsLayout.setOnClickListener(this);
	     addSoundsLayout.setOnLongClickListener(this) ;
	     
	     imageView = (ImageView)addSoundsLayout.findViewById(R.id.imageView1);
	     // Play/stop toggle for one row; it changes the shared Program from the controller, so
	     // PlayService and later screens see the same state.
	     imageView.setOnClickListener( new View.OnClickListener(){
	    	 @Override
	         public void onClick(View v){
	    		 Program progr;
	    		 LinearLayout viewParent = (LinearLayout) v.getParent();
	    		 idL = viewParent.getId();
		    	 progr = controller.getProgram(idL);
		    	 switch(v.getId()){
		    		 case R.id.imageView1:
		        		 Log.v(TAG," program is playing  " + progr.isGoingToPlay());
		    			 Intent intent = new Intent(PanicsoundActivity.this, PlayService.class);
		    			 clickedImageView = (ImageView)v;
		    			 // Reloads the remaining repeat count from the configured repeat on each
		    			 // start or stop.
		    			 progr.setCurRepeat(progr.getRepeat());
		    			 if(!progr.isGoingToPlay()){
		    				 progr.setGoingToPlay(true);
					         clickedImageView.setImageResource(R.drawable.stop);
					         // While a program plays, its row ignores tap and long press, so it
					         // cannot be edited or deleted mid-play.
					         viewParent.setOnClickListener(null);
					         viewParent.setOnLongClickListener(null);
				         }
				         else{
				        	progr.setGoingToPlay(false);
				        	viewParent.setOnClickListener(PanicsoundActivity.this);
							viewParent.setOnLongClickListener(PanicsoundActivity.this);
					        if(progr.getPlayerSound()!=null){
					        	// Stops and drops players from the head of the list at most
					        	// steps*repeat times; e.g. 3 steps and 2 repeats allow up to 6
					        	// removals, and the size check skips the rest once the list is
					        	// empty.
					        	for(int i = 0; i < progr.getSteps()*progr.getRepeat(); i++){
					        		 if(progr.getPlayerSound().size()>0){
					        			 if(progr.getPlayerSound().get(0)!=null)
					        				 progr.getPlayerSound().get(0).stop();
					        			 progr.getPlayerSound().remove(0);
					        			 Log.v(TAG,"press stop " + progr.getPlayerSound().toString());
					        		 }
					        	 }
				        	 }
				        	// Resets the countdown to the full program time and the sound pointer
				        	// to the first step, so the next start begins from the top.
				        	progr.setTimeBeforePlaying(progr.getAllTime());
				        	progr.setSoundPointer(0);
					        clickedImageView.setImageResource(R.drawable.play);
				         }
					     // Both branches send the same start request carrying only the program id;
					     // the flag just set on the Program is the only difference between play
					     // and stop.
					     intent.putExtra(PanicsoundActivity.PROGRAM_ID, idL);
					     startService(intent);
					     break;
		    		 default :;
		    	 }
	         }	         
      });
	     
	  nameProgram = (TextView)addSoundsLayout.findViewById(R.id.nameProgram);
	  Log.v(TAG," " +  nameProgram.getId() + "  " + pr.getNameProgr());
	  View lineGray = new View(this);
	  lineGray.setBackgroundColor(Color.GRAY);
	  LinearLayout.LayoutParams lineGrayLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
	  lineGray.setLayoutParams(lineGrayLayout);
	  containerSound.addView(addSoundsLayout);
	  // Lines go only between rows, so rows sit at even child indexes and lines at odd ones; the
	  // rename loop in onCreateDialog relies on this with its step of 2.
	  if(i!=listPr.size()-1)containerSound.addView(lineGray);
	  // A program with an entry in the controller's intents is shown as playing: stop icon and row
	  // listeners off, as after a play tap.
	  if(!controller.getIntents().isEmpty() && controller.getIntents().get(pr.getId())!=null){
		  imageView.setImageResource(R.drawable.stop);
		  addSoundsLayout.setOnLongClickListener(null);
		  addSoundsLayout.setOnClickListener(null);
	  }
	 }
	 
 }

	@Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.main);
      Log.v(TAG,"onCreate is!");
      containerSound = ((LinearLayout) findViewById(R.id.ContainerSound));
      
      addPr = (Button)findViewById(R.id.addPr);
      addPr.setOnClickListener(new View.OnClickListener(){
		@Override
        public void onClick(View v){
 		  switch(v.getId()){
		      case R.id.addPr:
		    	  nameNew = true;
		          showDialog(IDD_SOUND);
		          break;
		      default:;
          }
	   }
	});
		
		LinkedHashMap <Integer, String> filesNames = GetRes.getFilesNamesFromRes( this);
		raw_sounds_id[0] = ID_NOT_SELECT;
		int i = 1;
		Iterator<Map.Entry<Integer, String>> iterat = filesNames.entrySet().iterator();
	    // LinkedHashMap iteration keeps the order GetRes inserted, so the i-th file lands at index
	    // i+1.
	    while(iterat.hasNext()){
		  Map.Entry<Integer, String> entry = iterat.next();
          raw_sounds_id[i] = entry.getKey();
          i++;
        }
	    Strob strob = (Strob)findViewById(R.id.surfPreview);
	    // Reusing the receiver kept in the singleton controller lets results from a PlayService
	    // started by an earlier instance reach this screen, once it is pointed at the new
	    // container and strobe view.
	    if(controller.getResReceiver()!=null){
	    	resReceiver = controller.getResReceiver();
	    	resReceiver.setConteiner(containerSound);
	    	resReceiver.setStrob(strob);
	    }
	    else{
	    	// onReceiveResult reads the activity's handler field when a result arrives, not when
	    	// the receiver is built, so the handler assigned just below is the one it sends to.
	    	resReceiver = new ResReceiver(handler, containerSound, strob) {

				@Override
				protected void onReceiveResult(int resultCode, Bundle data) {
					  Message msg = new Message();
					  // KEY_SEND_REC: time update, KEY_STROB_INT: strobe flash
					  if(resultCode == PlayService.KEY_SEND_REC){
						  msg.setData(data);
						  handler.sendMessage(msg);
					  }
				      if(resultCode == RepeatingAlarmReceiver.KEY_STROB_INT){
				    	  handler.sendEmptyMessage(resultCode);
				      }	  	
				}	    		
	    	};
	    	 handler = new Handler() {
    	         @Override 
    	         public void handleMessage(Message msg) { 
    	             super.handleMessage(msg); 
    	             Log.v(TAG,"have message from reseiver  " + msg.toString());
    	          // A message without data comes from KEY_STROB_INT and flashes the strobe. A message
    	          // with data is a time update for the program whose id is under KEY_IDPR.
    	          if(msg.getData().isEmpty()){
    	        	  if(msg.what == RepeatingAlarmReceiver.KEY_STROB_INT){
	    	        	  Log.v(TAG,"message from reseiver to strob");
	    	        	  resReceiver.getStrob().flash();
    	        	  }
    	          }
    	          else{
    	        	// KEY_IDPR names the program and TIME_BEFORE carries the text for its row's
    	        	// time field.
    	        	int idP = msg.getData().getInt(PlayService.KEY_IDPR);
    	            String t = msg.getData().getString(PlayService.TIME_BEFORE);
    	            Program pr = controller.getProgram(idP);
    	            // Uses the receiver's container rather than this activity's field, so updates
    	            // land on whichever screen last registered with the receiver.
    	            LinearLayout conteiner = 	resReceiver.getConteiner();
    	            Log.v(TAG,"message from reseiver to time  " + pr.getNameProgr());
    	            for(int j = 0; j < conteiner.getChildCount(); j++){
    	            	if(conteiner.getChildAt(j).getId() == idP){
    	            		LinearLayout ll = (LinearLayout)conteiner.getChildAt(j);
    	            		TextView textTime = (TextView)ll.findViewById(R.id.textTime);
    	            		ImageView iw = (ImageView)ll.findViewById(R.id.imageView1);
    	            		// When KEY_IMG is set, the row returns to its idle state: play icon,
    	            		// with click and long click enabled again on the screen that holds it.
    	            		if(msg.getData().getBoolean(PlayService.KEY_IMG)){
    	            			iw.setImageResource(R.drawable.play);
    	            			ll.setOnClickListener((PanicsoundActivity)ll.getContext());
    	            			ll.setOnLongClickListener((PanicsoundActivity)ll.getContext());
    	            			
    	            		}
    	            		textTime.setText(t);
    	            		Log.v(TAG,"  " + textTime.getText() + " "+ textTime.getId() + "  " + pr.getNameProgr());
    	            		// Even without KEY_IMG, a Program no longer marked to play gets its
    	            		// play icon back on each time update.
    	            		if(!pr.isGoingToPlay())iw.setImageResource(R.drawable.play);
    	            	}
    	            }
    	          }
    	         } }; 
	    	 // Stored so later instances of this activity take the reuse branch above instead of
	    	 // building another receiver.
	    	 controller.setResReceiver(resReceiver);
	    }
  }
	
	@Override
	public void onClick(View v) {
		// The row id is the program id and is passed under KEY_P; this screen then finishes and is
		// rebuilt in onResume when started again.
		idL = v.getId();
		change = true;
        Intent intentToCange = new Intent(this, ChangeProgramActivity.class);
        intentToCange.putExtra(KEY_P,v.getId());
        startActivity(intentToCange);
        finish();	
	}
	
	/**
	 * Sends plain text through the system chooser, then finishes this screen.
	 */
	public void share(String subject, String text){
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Share"));
        finish();
    }
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog=null;
      	 switch(id) {
                case IDD_SOUND:
     	            LayoutInflater factory = LayoutInflater.from(this);
                    final View textEntryView = factory.inflate(R.layout.alertname, null);
				    final EditText userText = (EditText)textEntryView.findViewById(R.id.editName);
				    if(nameNew)userText.setText("");
				    else {
					    Program program = controller.getProgram(idL);
					    userText.setText(program.getNameProgr());
				    }
				    AlertDialog.Builder builder = new AlertDialog.Builder(this);
				    // Not cancelable, so the dialog closes only through Ok or Cancel, both of
				    // which remove it.
				    builder.setCancelable(false);
				    builder.setMessage(R.string.alert1)
				           .setView(textEntryView)
				           .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id) {
								final EditText userText = (EditText)textEntryView.findViewById(R.id.editName);
								name = userText.getText().toString();
								removeDialog(IDD_SOUND);
								// An empty name does nothing: no program is created and no rename
								// happens.
								if(!name.isEmpty()){
									if(nameNew){
										Program program = new Program();
								    	String time = String.valueOf(System.currentTimeMillis());
									    // The new id is the last six digits of the current time in
									    // milliseconds; e.g. 1234567890123 gives "890123", so ids
									    // range from 0 to 999999.
									    int idPr = Integer.parseInt(time.substring(time.length()-6, time.length()));
									    program.setNameProgr(name);
								        Intent intent = new Intent(PanicsoundActivity.this, NewSoundActivity.class);
								        intent.putExtra(KEY, idPr);
								        intent.putExtra(KEY_NAME, name );
								        startActivity(intent);
								        finish();
								        change = false;
									}
									else{
								        Program pr = controller.getProgram(idL);
								        pr.setNameProgr(name);
								        MethodsDataBase.updateDB(pr,PanicsoundActivity.this);
										// Step of 2 skips the gray lines at odd indexes and visits
										// only rows.
										for(int i = 0; i < containerSound.getChildCount(); i+=2){
											LinearLayout lin = (LinearLayout)containerSound.getChildAt(i);
											if(lin.getId() == idL){
											    TextView text = (TextView)lin.findViewById(R.id.nameProgram); 
			                                    text.setText(name);
			                                    Log.v(TAG,"" + idL);
											}
										}
								   }
							    }
							}
				           })
				           .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id) {
								removeDialog(IDD_SOUND);	
							}});
				    dialog = builder.create();
				    break;
 	            // Long-press menu for program idL: Cancel closes it, Change reopens IDD_SOUND in
 	            // rename mode, Delete removes the program.
 	            case ALERT:
 	    		 AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
 	    		 builder1.setTitle(R.string.alert2);
 	    		 builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
				 @Override
				 public void onClick(DialogInterface dialog, int id){
				 }});
 	    		 builder1.setPositiveButton(R.string.change, new DialogInterface.OnClickListener(){
					 @Override
					 public void onClick(DialogInterface dialog, int id) {
						 nameNew = false;
						 showDialog(IDD_SOUND);
						}
					 });
 	    		 builder1.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener(){
				 @Override
				 public void onClick(DialogInterface dialog, int id){
				       Program pr = controller.getProgram(idL);
					   // Removed from both the controller's list and the database, then this
					   // activity restarts so onResume rebuilds the list without it.
					   controller.delProgram(pr);
					   MethodsDataBase.deleteItemDB(pr, PanicsoundActivity.this);
 	    			   Intent intent = new Intent(PanicsoundActivity.this, PanicsoundActivity.class);
 	    			   startActivity(intent);
 	    			   finish();
				     }});
 	    		    dialog = builder1.create();
 	    		    break;
      	 }
      	 return dialog;
     }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
     }

    @Override
	public boolean onLongClick(View v) {
    	idL = v.getId();
    	nameNew = false;
    	showDialog(ALERT);
    	Log.v(TAG,R.id.Sound1 + " "+ idL);
    	return true;
	}
    
    /**
     * Item ids match the cases in onOptionsItemSelected; id 5 and appMenu[5] are skipped, so the
     * string array needs at least nine entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        final String[] appMenu = getResources().getStringArray(R.array.menu);

		menu.add(Menu.NONE, 0, 0, appMenu[0]).setIcon(android.R.drawable.ic_menu_myplaces);
		menu.add(Menu.NONE, 1, 1, appMenu[1]).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(Menu.NONE, 2, 2, appMenu[2]).setIcon(android.R.drawable.star_big_off);
		menu.add(Menu.NONE, 3, 3, appMenu[3]).setIcon(android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, 4, 4, appMenu[4]).setIcon(android.R.drawable.ic_menu_share);
		menu.add(Menu.NONE, 6, 6, appMenu[6]);
		menu.add(Menu.NONE, 7, 7, appMenu[7]);
		menu.add(Menu.NONE, 8, 8, appMenu[8]);

		return true;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            Intent i;
    	switch (item.getItemId()) {
         	// Opens the developer page; NO_HISTORY keeps the opened screen off the back stack.
         	case 0:
    				String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    				startActivity(i);
		    break;
    	   case 1:
				try {
			           i = new Intent(this, InstructionActivity.class);
				       startActivity(i);
				} catch (Exception e) {
					Log.v(TAG, "Cannot open InstractionActivity", e);
				}
		    break;
	       case 2:
				// Open the market page of this app for rating
				try {
					String appPackage = getPackageName();
			     	// Builds a market URI from this app's package name; the try block logs instead
			     	// of failing if no activity can open it.
			     	i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
				    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				    startActivity(i);
				} catch (Exception e) {
					Log.v(TAG, "Cannot open ActionView to paste rate.", e);
				}
		    break;
		    case 3:
				// Mail to EMAIL with the app name as subject, sent through a chooser.
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				final String to[] = { EMAIL, "" };
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.text_email_message));
				emailIntent.setType("text/plain");
				startActivity(Intent.createChooser(emailIntent, getString(R.string.text_send_mail)));
			break;
			case 4:
				share(getString(R.string.shareSubject), getString(R.string.shareText));
			break;
			case 6:
				i = new Intent(this, SettingsActivity.class);
		        startActivity(i);
		    break;
		    case 7:
		    	i = new Intent(this, ListSoundsActivity.class);
		        startActivity(i);
		    break;
	        case 8:
				// Exits the app: task moved back, PlayService stopped, then System.exit ends the
				// process.
				this.moveTaskToBack(true);
				Intent intentStop = new Intent(this, PlayService.class);
				this.stopService(intentStop);
				super.onDestroy();
				System.exit(0);
			break;
    	}
    	// Always returns the superclass result, even for items handled above.
    	return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	   boolean handled = false;
    	   switch (keyCode) {
    	   // Back moves the task to the background instead of finishing, so this activity and its
    	   // playing programs stay alive.
    	   case KeyEvent.KEYCODE_BACK:
    		     this.moveTaskToBack(true);
    		     handled = true;
    		     break;
    		  default:
    		     handled = super.onKeyDown(keyCode, event);
    		  break;
    	   }
    	   return handled;
    }
}
