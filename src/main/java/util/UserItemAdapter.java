/*
 * Binds each UserRecord of a ranking list to a row showing position, avatar, name and points.
 * getView reuses or inflates the row layout, then sizes margins, text and the avatar from the
 * width and height given to the constructor, so rows scale with those values rather than with
 * resource dimensions. The four views are chained left to right with RIGHT_OF rules: position,
 * avatar, name, points.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import txl.CinquilloCabron.R;

public class UserItemAdapter extends ArrayAdapter<UserRecord>
{
    private ArrayList<UserRecord> users;
    
    private Context context;
 
    /**
     * Reference dimensions in pixels used for all sizing in getView; for example, with myWidth 480
     * and myHeight 800, text is 28 px, the avatar is 60 by 60, top margins are 16 and side margins
     * are 6.
     */
    private int myWidth, myHeight;
   

    public UserItemAdapter(Context context, int textViewResourceId, ArrayList<UserRecord> items, int myWidth, int myHeight)
    {
    	
            super(context, textViewResourceId, items);
            // getView reads rows from this list by position.
            this.users = items;
            this.context=context;
            this.myWidth=myWidth;
            this.myHeight=myHeight;
    }
 
    
    
    public View getView(int position, View convertView, ViewGroup parent)
    {       
        View v = convertView;
        
       
        // A recycled row already holds the inflated layout, so inflation happens only when the
        // list has no view to reuse.
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lista_puntuaciones, null);
        }
        
        // The font is loaded from the assets on every call, including for recycled rows.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/BRLNSDB.TTF");
        
        
        
        // position indexes the list given to the constructor, so it must be below that list's
        // size.
        UserRecord user = users.get(position);
        
       
        
        if (user != null)
        {
        	
                TextView lnombre = (TextView) v.findViewById(R.id.lnombre);
                TextView lposicion = (TextView) v.findViewById(R.id.lposicion);
                TextView lpuntuacion = (TextView) v.findViewById(R.id.lpuntuacion);
                ImageView avatar = (ImageView) v.findViewById(R.id.iavatar);
          
               
                
                
                
               
                if (lposicion != null)
                {
                	lposicion.setText(user.posicion+" ");
                	
                	// Starts from the label's current width and height, then sets the margins;
                	// with integer division a myHeight below 50 gives a top margin of 0.
                	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            				lposicion.getLayoutParams());
                    
            		  layoutParams.topMargin = (myHeight/50);
            		  layoutParams.leftMargin=myWidth/80;
            		  lposicion.setLayoutParams(layoutParams);

            		  lposicion.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((myWidth*6)/100));
            		 lposicion.setTypeface(tf);
                	
                		
                	
                }
                
                
                if (avatar != null)
                {
                	
                	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    		
                    		myWidth/8,myWidth/8);
                    
                    // Places the avatar to the right of the position label, using that label's id.
                    layoutParams.addRule(RelativeLayout.RIGHT_OF,lposicion.getId());
                    avatar.setLayoutParams(layoutParams);
                    // The avatar field is a string parsed as an integer before the lookup, so a
                    // non-numeric value throws NumberFormatException.
                    avatar.setImageResource(Avatares.getAvatar(Integer.valueOf(user.avatar)));
                    
                }
                
                
               
                
                if (lnombre != null)
                {
                	lnombre.setText(" "+user.nombre);
                	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        					lnombre.getLayoutParams());
                    
        			  // The name follows the avatar, and the points label below follows the name,
        			  // which completes the row's left-to-right chain.
        			  layoutParams.addRule(RelativeLayout.RIGHT_OF,avatar.getId());
        			 
        			  layoutParams.topMargin = (myHeight/50);
        			  lnombre.setLayoutParams(layoutParams);

        			  lnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((myWidth*6)/100));
        				lnombre.setTypeface(tf);
                	
                }

                
                
                if (lpuntuacion != null)
                {
                	lpuntuacion.setText(" "+user.puntos);
                	
                	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                			lpuntuacion.getLayoutParams());
        			  layoutParams.addRule(RelativeLayout.RIGHT_OF,lnombre.getId());
        			 
        			  layoutParams.topMargin = (myHeight/50);
        			  // Only the outermost labels get side margins: the position label gets a left
        			  // margin and the points label a right margin, each myWidth/80.
        			  layoutParams.rightMargin=myWidth/80;
        			  lpuntuacion.setLayoutParams(layoutParams);

        			  lpuntuacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((myWidth*6)/100));
        			  lpuntuacion.setTypeface(tf);
                	
                }
               
            
           
        }
        return v;
    }
}
