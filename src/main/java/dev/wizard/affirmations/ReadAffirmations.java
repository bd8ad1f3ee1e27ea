/*
 * Loads the affirmations from the R.xml.affirmations resource into a list once, during
 * construction, and getAffirmations returns that list. The reader steps through pull-parser
 * events. At each affirmation start tag it builds an Affirmation from the item1, item2, item3 and
 * id children until the matching end tag, and then adds it. A parse or I/O error is printed and
 * ends reading, the entries already added are kept, and the parser is closed in either case.
 */
package dev.wizard.affirmations;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadAffirmations {
    private ArrayList<Affirmation> affirmations;

    public ReadAffirmations(Resources _res) {
        affirmations = new ArrayList<Affirmation>();
        ReadXML(_res);

    }


    /*---------------------------- Method ReadXML() -----------------------------------------------*/
    private void ReadXML(Resources _res)
    {
        Affirmation a;

        XmlResourceParser xml = _res.getXml(R.xml.affirmations);
        try {
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if(xml.getEventType()==XmlPullParser.START_TAG && xml.getName().equals("affirmation"))
                {
                    // Moves past the affirmation start tag so the inner loop begins on its first
                    // child.
                    xml.next();
                    a = new Affirmation();
                    Boolean item_found=false;
                    // Read child items until the closing </affirmation> tag
                    while(item_found==false)
                    {

                        // Each child check runs only while the parser is on a start tag. After a
                        // match, next() moves onto the text, so each pass reads at most one child.
                        // Example: item1 then id give one pass to read item1's text, one for its
                        // end tag, one to read id's text, one for id's end tag, and a last pass
                        // that stores the entry.
                        if(xml.getEventType()==XmlPullParser.START_TAG)
                        {
                            if(xml.getName().equals("item1"))
                            {
                                xml.next();
                                // The text is read after next(), on the text event; an empty
                                // element gives null, which leaves the field unchanged.
                                if(xml.getText()!=null) { a.item1 = xml.getText();}
                            }
                        }
                        if(xml.getEventType()==XmlPullParser.START_TAG)
                        {
                            if(xml.getName().equals("item2"))
                            {
                                xml.next();
                                if(xml.getText()!=null) { a.item2 = xml.getText();}
                            }
                        }

                        if(xml.getEventType()==XmlPullParser.START_TAG)
                        {
                            if(xml.getName().equals("item3"))
                            {
                                xml.next();
                                if(xml.getText()!=null) {
                                    a.item3 = xml.getText();
                                }
                            }
                        }

                        if(xml.getEventType()==XmlPullParser.START_TAG)
                        {
                            if(xml.getName().equals("id"))
                            {
                                xml.next();
                                // Integer.valueOf needs the id text to be a decimal integer.
                                if(xml.getText()!=null) { a.id = Integer.valueOf(xml.getText());}
                            }
                        }
                        // getName returns null on text events, hence the null check. Only the
                        // closing affirmation tag ends the inner loop and stores the entry; every
                        // other event moves the parser on.
                        if(xml.getName()!=null && xml.getName().equals("affirmation") && xml.getEventType()==XmlPullParser.END_TAG)
                        {
                            item_found=true;
                            affirmations.add(a);
                        }
                        else
                            xml.next();
                    }
                }
                // Moves past the end tag or past any event outside an affirmation, before the
                // outer test checks for the end of the document.
                xml.next();
            }
        }
        catch (XmlPullParserException e) 	  { e.printStackTrace(); }
        catch (IOException e1) 				 { e1.printStackTrace(); }
        finally                              { xml.close(); }
        return;
    }
    /*---------------------------- Method ReadXML() ---------------------------------------------*/



    public  ArrayList<Affirmation> getAffirmations(){
        // Returns the internal list itself rather than a copy, so callers share it and can change
        // it.
        return affirmations;
    }








}
