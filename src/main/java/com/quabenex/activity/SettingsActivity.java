/*
 * Lists every program loaded from MethodsDataBase with a button to change how many times it
 * repeats. A tap on a row's button stores that row's id, which is the program id, in idL and opens
 * the ALERT_REPEAT dialog. Its Ok button checks the digits, sets the repeat on the Program from
 * ProgramsController, saves it to the database and updates the count shown in the row. idL
 * survives a recreate through the saved instance state.
 */
package com.quabenex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenex.R;
import com.quabenex.controller.ProgramsController;
import com.quabenex.database.MethodsDataBase;
import com.quabenex.models.Program;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsActivity extends Activity{
 private static final String TAG = SettingsActivity.class.getSimpleName();
 private final int ALERT_REPEAT = 2;
 private LinearLayout ContainerProgrS, settingsLayout;
 /**
  * Program id of the row whose button was tapped last; the dialog's Ok handler applies the new
  * count to this program.
  */
 private int idL;
 private Button changeRepeats;
 private TextView text; 
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.settings); 
      // Read from the database on each create, not from the controller's in-memory list.
      ArrayList <Program> listPr = MethodsDataBase.getProgramsDB(this); 
      ContainerProgrS = (LinearLayout)findViewById(R.id.ContainerProgrS);
      ContainerProgrS.removeAllViews();
	  for(int i = 0; i < listPr.size(); i++){
		   Program pr = listPr.get(i); 
	       settingsLayout = (LinearLayout)pr.getViewDemo(this);
		     
	       changeRepeats = (Button)settingsLayout.findViewById(R.id.changeRepeats);
	       changeRepeats.setOnClickListener( new View.OnClickListener(){
	       @Override
           public void onClick(View v){
	           switch(v.getId()){
	               case R.id.changeRepeats:
	    	          LinearLayout viewParent = (LinearLayout) v.getParent();
	    	          // The parent row's view id serves as the program id.
	    	          idL = viewParent.getId();
	    	          showDialog(ALERT_REPEAT);
	                  break;
	               default :;
	           }
               }	         
         });
	       
	       View lineGray = new View(this);
	       lineGray.setBackgroundColor(Color.GRAY);
           LinearLayout.LayoutParams lineGrayLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
           lineGray.setLayoutParams(lineGrayLayout);
           ContainerProgrS.addView(settingsLayout);
           // Lines only between rows put rows at even child indexes, which the update loop in the
           // dialog relies on.
           if(i!=listPr.size()-1)ContainerProgrS.addView(lineGray);
	       
	  }
	  
  }
  @Override
  protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Kept under the TAG key so a dialog restored after recreation still targets the same
      // program.
      outState.putInt(TAG, idL);
  }
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      idL = savedInstanceState.getInt(TAG);
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
	  Dialog dialog=null;
	  switch(id) {
	    case ALERT_REPEAT:
		     LayoutInflater factory = LayoutInflater.from(this);
		            final View textEntryView = factory.inflate(R.layout.alertname, null);
				    final EditText textEntry = (EditText)textEntryView.findViewById(R.id.editName);
				    // Numeric keyboard only; the text is still checked on Ok.
				    textEntry.setInputType(InputType.TYPE_CLASS_NUMBER);
				    AlertDialog.Builder builder = new AlertDialog.Builder(this);
				    builder.setMessage(R.string.alertRepeat)
				           .setView(textEntryView)
				           .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id) {
					}})
				          .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int id) {
					String count = textEntry.getText().toString();
			        final int length= count.length();
			        dialog.cancel();
				            if(!count.isEmpty()){
				                // The bound equals the input length, so the pattern accepts
				                // exactly a string of digits; e.g. "12" gives [0-9]{1,2} and
				                // matches, while "1a" fails and is ignored.
				                Pattern p = Pattern.compile("[0-9]{1,"+length+"}");
				                Matcher matcher = p.matcher(count);
				                if( matcher.matches()) {
				                    ProgramsController controller = ProgramsController.getInstance();
				                    Program pr = controller.getProgram(idL);
				                    // A digit string above 2147483647, such as "99999999999",
				                    // passes the pattern but is no int: it is ignored too.
				                    try {
				                        pr.setRepeat(Integer.valueOf(count));
				                    } catch (NumberFormatException e) {
				                        return;
				                    }
				                    // Saved only after the count parsed, so the database and the
				                    // row never get a value that failed.
				                    MethodsDataBase.updateDB(pr, SettingsActivity.this);
				                    // Step of 2 visits only the rows and skips the gray lines.
				                    for(int i = 0; i < ContainerProgrS.getChildCount(); i+=2){
										LinearLayout lin = (LinearLayout)ContainerProgrS.getChildAt(i);
										if(lin.getId() == idL){
										    text = (TextView)lin.findViewById(R.id.countRepeatS); 
		                                    text.setText(count);
										}
									}
				                }
							}
				          }});
				    dialog = builder.create();
	    }
	    return dialog;
  }

  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	   switch (keyCode) {
	   // Back returns to the main list; CLEAR_TOP removes activities above an existing instance of
	   // it, and this screen finishes.
	   case KeyEvent.KEYCODE_BACK:
	       Intent intent = new Intent(this, PanicsoundActivity.class);
	       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       intent.putExtra("finish", true);
	       startActivity(intent);
	       finish();
	   }
	   return super.onKeyDown(keyCode, event);
	}
}
