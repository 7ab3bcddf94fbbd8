/*
 * Parses the game's asset XML files into the shared lists held by DalveZaSingleton. Each load
 * method clears its list, opens one asset file and runs a SAX parse with this object as handler.
 * startElement then builds one model object per recognised tag and copies its attributes into
 * fields, ignoring unrecognised tags and attributes. The current map, stage and mainword are kept
 * in fields so that child tags can attach to them. Tag order in the files is therefore
 * significant, and one instance should not run two parses at once.
 */
package com.dalveza.Parsers;

import android.content.Context;

import com.dalveza.Helpers.DalveZaSingleton;
import com.dalveza.Model.Atraction;
import com.dalveza.Model.Destination;
import com.dalveza.Model.Letter;
import com.dalveza.Model.MainWord;
import com.dalveza.Model.Map;
import com.dalveza.Model.Stage;
import com.dalveza.Model.Word;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * SAX handler that fills the DalveZaSingleton lists from asset XML files. Each start tag
 * creates its model, and nested elements attach to the latest parent. A destination before any
 * map, an atraction before any stage or a word before any mainword throws NullPointerException.
 */
public class XMLParser extends DefaultHandler {

    /**
     * Used to reach the singleton and the app's assets.
     */
    Context context;
    /**
     * Text content of the current element, reset at each start tag and extended by characters.
     */
    StringBuffer currentValue = null;

    /**
     * Most recent object built for each tag; map, stage and mainWord serve as parents for the
     * child tags that follow them.
     */
    Map map;
    Stage stage;
    Atraction atraction;
    MainWord mainWord;
    Word word;
    Letter letter;
    Destination destination;

    public XMLParser(Context context) {
        this.context = context;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Because a new buffer starts here, text gathered for an element is dropped when the next
        // element opens, including a child element.
        currentValue = new StringBuffer();
        int count = attributes.getLength();

        if (localName.equals("map")) {
            map = new Map();
            // The map is added to the list before its attributes are read, so the list holds the
            // same object that the loop below fills in.
            DalveZaSingleton.getInstance(context).maps.add(map);
            for (int i = 0; i < count; i++) {
                // Attributes are matched by qualified name; Integer.valueOf throws
                // NumberFormatException if a numeric attribute such as stage is not a whole
                // number.
                switch (attributes.getQName(i)) {
                    case "stage":
                        map.stage = Integer.valueOf(attributes.getValue(i));
                        break;
                    case "picture":
                        map.image = attributes.getValue(i);
                        break;
                }
            }
        } else if (localName.equals("destination")) {
            destination = new Destination();
            // Attaches to whichever map was opened last: after two map tags, a destination goes to
            // the second one.
            map.getDestinations().add(destination);
            for (int i = 0; i < count; i++) {
                switch (attributes.getQName(i)) {
                    case "level":
                        destination.level = Integer.valueOf(attributes.getValue(i));
                        break;
                    case "picture":
                        destination.image = attributes.getValue(i);
                        break;
                }
            }
        } else if (localName.equals("stage")) {
            stage = new Stage();
            DalveZaSingleton.getInstance(context).stages.add(stage);
            for (int i = 0; i < count; i++) {
                // Attributes missing from the tag leave their fields at their defaults, 0 for
                // numbers and null for strings.
                switch (attributes.getQName(i)) {
                    case "stage":
                        stage.stage = Integer.valueOf(attributes.getValue(i));
                        break;
                    case "levelCount":
                        stage.levelCount = Integer.valueOf(attributes.getValue(i));
                        break;
                    case "stageEnd":
                        stage.stageEnd = Integer.valueOf(attributes.getValue(i));
                        break;
                    case "name":
                        stage.name = attributes.getValue(i);
                        break;
                }
            }
        } else if (localName.equals("atraction")) {
            atraction = new Atraction();
            // Needs a preceding stage tag, because stage stays null until one is seen.
            stage.getAtractions().add(atraction);
            for (int i = 0; i < count; i++) {
                switch (attributes.getQName(i)) {
                    case "name":
                        atraction.name = attributes.getValue(i);
                        break;
                    case "picture":
                        atraction.image = attributes.getValue(i);
                        break;
                    case "level":
                        atraction.level = Integer.valueOf(attributes.getValue(i));
                        break;
                    case "fact":
                        atraction.facts = attributes.getValue(i);
                        break;
                    case "background":
                        atraction.background = attributes.getValue(i);
                        break;
                    // id is parsed as an int like level, while the fact attribute is stored in
                    // facts.
                    case "id":
                        atraction.id = Integer.valueOf(attributes.getValue(i));
                        break;
                }
            }
        } else if (localName.equals("mainword")) {
            mainWord = new MainWord();
            DalveZaSingleton.getInstance(context).words.add(mainWord);
            for (int i = 0; i < count; i++) {
                switch (attributes.getQName(i)) {
                    case "id":
                        mainWord.id = Integer.valueOf(attributes.getValue(i));
                        break;
                    case "value":
                        mainWord.value = attributes.getValue(i);
                        break;
                }
            }
        } else if (localName.equals("word")) {
            word = new Word();
            // Sub-words go to the latest mainword, and its list is what MainWord.setCheckedWord
            // searches.
            mainWord.getWords().add(word);
            for (int i = 0; i < count; i++) {
                switch (attributes.getQName(i)) {
                    case "value":
                        word.value = attributes.getValue(i);
                        break;
                }
            }
        } else if (localName.equals("letter")) {
            letter = new Letter();
            // Letters have no parent and go straight into the singleton list.
            DalveZaSingleton.getInstance(context).letters.add(letter);
            for (int i = 0; i < count; i++) {
                switch (attributes.getQName(i)) {
                    case "name":
                        letter.name = attributes.getValue(i);
                        break;
                    case "picture":
                        letter.picture = attributes.getValue(i);
                        break;
                }
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may deliver one run of text in several calls, so the pieces are appended rather than
        // assigned.
        currentValue.append(ch, start, length);
    }


    public void loadMaps() throws Exception {
        // Clearing first keeps a repeated load from duplicating maps. Only this list is cleared,
        // but other recognised tags in the file would still be added to their own lists.
        DalveZaSingleton.getInstance(context).maps.clear();
        SAXParserFactory saxPF = SAXParserFactory.newInstance();
        SAXParser saxP = saxPF.newSAXParser();
        // ParserAdapter lets the SAX1 Parser returned by getParser deliver SAX2 events to this
        // handler's startElement and characters.
        ParserAdapter adapter = new ParserAdapter(saxP.getParser());
        adapter.setContentHandler(this);
        // Reads maps.xml from the app's assets folder; a missing file throws IOException out of
        // this method.
        InputStream is = context.getResources().getAssets().open("maps.xml");
        InputSource inStream = new InputSource(is);
        // Tells the parser to decode the byte stream as UTF-8.
        inStream.setEncoding("UTF-8");
        try {
            adapter.parse(inStream);
        } finally {
            is.close();
        }
    }

    public void loadStages() throws Exception {
        // Same steps as loadMaps, reading stages.xml into the stages list.
        DalveZaSingleton.getInstance(context).stages.clear();
        SAXParserFactory saxPF = SAXParserFactory.newInstance();
        SAXParser saxP = saxPF.newSAXParser();
        ParserAdapter adapter = new ParserAdapter(saxP.getParser());
        adapter.setContentHandler(this);
        InputStream is = context.getResources().getAssets().open("stages.xml");
        InputSource inStream = new InputSource(is);
        inStream.setEncoding("UTF-8");
        try {
            adapter.parse(inStream);
        } finally {
            is.close();
        }
    }

    public void loadWords() throws Exception {
        // Same steps as loadMaps, reading words.xml; because word tags need a preceding mainword,
        // the order of tags in that file matters.
        DalveZaSingleton.getInstance(context).words.clear();
        SAXParserFactory saxPF = SAXParserFactory.newInstance();
        SAXParser saxP = saxPF.newSAXParser();
        ParserAdapter adapter = new ParserAdapter(saxP.getParser());
        adapter.setContentHandler(this);
        InputStream is = context.getResources().getAssets().open("words.xml");
        InputSource inStream = new InputSource(is);
        inStream.setEncoding("UTF-8");
        try {
            adapter.parse(inStream);
        } finally {
            is.close();
        }
    }

    public void loadLetters() throws Exception {
        // Same steps as loadMaps, for letters.xml and the letters list.
        DalveZaSingleton.getInstance(context).letters.clear();
        SAXParserFactory saxPF = SAXParserFactory.newInstance();
        SAXParser saxP = saxPF.newSAXParser();
        ParserAdapter adapter = new ParserAdapter(saxP.getParser());
        adapter.setContentHandler(this);
        InputStream is = context.getResources().getAssets().open("letters.xml");
        InputSource inStream = new InputSource(is);
        inStream.setEncoding("UTF-8");
        try {
            adapter.parse(inStream);
        } finally {
            is.close();
        }
    }
}
