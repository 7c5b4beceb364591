/*
 * Runs the program's help, about, save and load forms on one Display, and switches back to the
 * main menu or the editor when a form is done. The mode field records which form is up, and
 * commandAction reads it to decide what Back and Ok do. showSave stores the model's vectors and
 * counts in this object before its form appears, and saveModel later writes them out as a text
 * file with '#' comment lines. Loading goes through loadModel and readModel, which parse such a
 * file with TokenReader and replace PointEditor's static vectors only after the whole file has
 * parsed.
 */
package unnamed;

import Main.Main_2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ModelScreen implements CommandListener{
	
	private Display display;
	private Form form;
    
    private Command backCommand,siteCommand,okCommand;
    private StringItem statusText; 
    /**
     * Set only by showSave and showLoad, which are also the only places that set mode 5 and 10, so
     * commandAction reads them only after they exist.
     */
    private TextField pathField, scaleField;
  
	/** Режим формы. 0 - Помощь или О программе, 5 - сохранить, 10 - Загрузить */
	public int mode = 0;
 //данные сохраняемого файла
    public Vector xs = new Vector();
    public Vector ys = new Vector();
    public Vector zs = new Vector();
    public Vector lineStarts = new Vector();
    public Vector lineEnds = new Vector();
    
    /**
     * saveModel indexes the vectors from 0 up to these counts, so they must not exceed the
     * vectors' sizes.
     */
    public int pointCount = 0;
    public int lineCount = 0;    
  
	/** Конструктор. Формирует все команды. */
	public ModelScreen(Display ds) {
		display = ds;
		backCommand = new Command("Назад", Command.BACK, 1);
        siteCommand = new Command("На сайт", Command.HELP, 2);
        okCommand = new Command("Ok",Command.OK, 2);
	}
  
	public final void showHelp()
    {
		form = new Form("Помощь");
        mode = 0;
		form.addCommand(backCommand);
		form.setCommandListener(this);
		statusText = new StringItem(null, readText("/help"));
		form.append(statusText);
		display.setCurrent(form);
	}
    
    public final void showAbout()
    {
		form = new Form("О программе");
		mode = 0;
		form.addCommand(backCommand);
        form.addCommand(siteCommand);
		form.setCommandListener(this);
		statusText = new StringItem(null, readText("/about"));
		form.append(statusText);
		display.setCurrent(form);
	}
	
	/**
	 * Keeps the caller's Vector objects themselves, not copies, so the file gets whatever they
	 * hold when Ok is pressed.
	 */
	public final void showSave(Vector x, Vector y, Vector z, Vector ls, Vector le, int points, int lines)
	{
	//заносим данные об объекте
		xs = x;
		ys = y;
		zs = z;
		lineStarts = ls;
		lineEnds = le;
		pointCount = points;
		lineCount = lines;
	//делаем форму
		form = new Form("Сохранить");
		mode = 5;
		// The path is a file URL given to Connector.open. The scale field is numeric and at most 3
		// characters long, so it takes values from -99 to 999.
		pathField = new TextField("Сохранить как", "file:///c:/other/newModel.p3d", 200, TextField.ANY);
		scaleField = new TextField("Масштаб", "1", 3, TextField.NUMERIC);
		form.addCommand(backCommand);
		form.addCommand(okCommand);
		form.append(pathField);
		form.append(scaleField);
		form.setCommandListener(this);
		display.setCurrent(form);
	}
    
    public final void showLoad()
	{
	//делаем форму
		form = new Form("Загрузить");
		mode = 10;
		pathField = new TextField("Открыть", "file:///c:/other/newModel.p3d", 200, TextField.ANY);
		scaleField = new TextField("Масштаб", "1", 3, TextField.NUMERIC);
		form.addCommand(backCommand);
		form.addCommand(okCommand);
		form.append(pathField);
		form.append(scaleField);
		form.setCommandListener(this);
		display.setCurrent(form);
	}
	
	private String readText(String res) {
		// read() returns single bytes, so the resource is read as one-byte text, and each byte
		// becomes one char after the mapping below, e.g. 0xE0 becomes 0x0430.
		DataInputStream is = new DataInputStream(getClass().getResourceAsStream(res));
		StringBuffer sb = new StringBuffer();
		int c = 0;
        try {
			while ((c = is.read()) != -1) {
                // Вставка из jad'а
                if (c == '#') {
                    // '#0' becomes the MIDlet-Name property and '#1' the MIDlet-Vendor property. A
                    // '#' at the very end is kept on its own, because the -1 read after it is not
                    // appended.
                    c = is.read();
                    if (c == '0') sb.append(Main_2.midlet.getAppProperty("MIDlet-Name"));
                    else if (c == '1') sb.append(Main_2.midlet.getAppProperty("MIDlet-Vendor"));
                    else {
                         sb.append('#');
                         // The character after any other '#' is kept.
                         if (c >= 0xC0 && c <= 0xFF) c += (0x0410 - 0xC0);
                         if (c != -1) sb.append((char)c);
                    }
                }
                // Перевод кириллицы из cp1251 в Unicode
                else {
				 if (c >= 0xC0 && c <= 0xFF) c += (0x0410 - 0xC0);
				 sb.append((char)c);
                }
			}
			is.close();
		}
		catch (Exception e) {
		   	// Any failure ends reading here, without closing the stream, and the text built so far
		   	// is returned.
		   	e.printStackTrace();
		}
		return sb.toString();
	}
	
	// Динамические команды
	public final void commandAction(Command c, Displayable d)
	{
		// Вернуться в главное меню
		if (c == backCommand) {
			// Help and About (mode 0) return to the main menu. The save and load forms return to
			// the editor.
			if (mode != 0) display.setCurrent(Main_2.menu.editor);
			else display.setCurrent(Main_2.menu);
		}
        //посетить сайт
        if (c == siteCommand) {
			// If the device cannot open the address, the main menu is shown instead.
			try{Main_2.midlet.platformRequest("http://homepage.example/");}
            catch(ConnectionNotFoundException e){display.setCurrent(Main_2.menu);}
		}
		//сохранить файл
        if (c == okCommand && mode == 5) {
            // Ok acts only in the branch matching the current mode. With scale text "2" each
            // coordinate is saved divided by 2, and with "-2" it is multiplied by 2.
            saveModel(pathField.getString(), parseScale(scaleField.getString()));
			
            // saveModel shows the editor only after a successful write. After a failure this form
            // stays current, now with mode 0.
            mode = 0;		
		}
        //загружить файл
        if (c == okCommand && mode == 10) {
            loadModel(pathField.getString(), parseScale(scaleField.getString()));
			
            mode = 0;		
		}
	}
    
    /** An empty field or a lone minus reads as 0, which saving and loading take as 1. */
    private static int parseScale(String text)
    {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    /**
     * Builds the whole file as one String and then writes it. Any IOException is printed, the
     * streams are closed and the current screen is left unchanged.
     */
    private void saveModel(String path, int scale)
    {
	// Сохранить модель
        //чтобы вместо 0 было 1 на всякий случай
        if (scale == 0) scale = 1;
        FileConnection fcon = null;
        DataOutputStream d = null;
		try {
            fcon = (FileConnection) Connector.open(path);
            if (fcon.exists() && fcon.isDirectory()) fcon.delete(); //a directory with this name is removed
            if (!fcon.exists()) fcon.create(); //create the file if one doesn't exists
            //Open the file and write to it
            d = fcon.openDataOutputStream();

             // readModel expects this layout. TokenReader skips the '#' lines, and the centre is
             // written as 0 0 0, so loading subtracts nothing from the points that follow as x y z
             // lines, before the start-end index pairs.
             String s = "# Кол-во точек\n" + pointCount;    // Точки Points
             s += "\n# Кол-во линий\n" + lineCount;        // Соединения Lines
             
             s += "\n# Центр объекта\n0 0 0\n# Координаты точек\n";
              int x,y,z;
             // Integer division truncates toward zero: with scale 2 an x of 7 is written as 3,
             // while with -2 it becomes 14.
             for (int i = 0;i < pointCount;i++)
             {
                 //учитываем масштаб
                 if (scale < 0)
                 {
                     x = ((Integer)(xs.elementAt(i))).intValue()*Math.abs(scale);
                     y = ((Integer)(ys.elementAt(i))).intValue()*Math.abs(scale);
                     z = ((Integer)(zs.elementAt(i))).intValue()*Math.abs(scale);
                     s += x + " ";
                     s += y + " ";
                     s += z + "\n";
                 }   
                 else
                 {
                     x = ((Integer)(xs.elementAt(i))).intValue()/scale;
                     y = ((Integer)(ys.elementAt(i))).intValue()/scale;
                     z = ((Integer)(zs.elementAt(i))).intValue()/scale;
                     s += x + " ";
                     s += y + " ";
                     s += z + "\n";
                 }     
             }
             s += "\n# Соединения (индексация с нуля)\n";
             for (int i = 0;i < lineCount;i++)
             {
                 s += lineStarts.elementAt(i) + " ";
                 s += lineEnds.elementAt(i) + " \n";
             }
            System.out.println(s);
            writeText(s, d);
            
              d.close();
              fcon.close();
              display.setCurrent(Main_2.menu.editor);
              
        } catch (IOException ioException) {
         ioException.printStackTrace();
         try { if (d != null) d.close(); if (fcon != null) fcon.close(); } catch (IOException e) {}
      }
    }
    
    /**
     * Opening and parsing failures are caught below. The error is printed, the streams are closed,
     * and the load form stays current with the old model untouched.
     */
    private void loadModel(String path, int scale)
    {
	// Загрузить модель
        //чтобы вместо 0 было 1 на всякий случай
        if (scale == 0) scale = 1;
        FileConnection fcon = null;
        DataInputStream d = null;
		try {
            fcon = (FileConnection) Connector.open(path);
            //Open the file and read from it
            d = fcon.openDataInputStream();
            readModel(d, scale);
            
              d.close();
              fcon.close();
              display.setCurrent(Main_2.menu.editor);
              
        } catch (IOException ioException) {
         ioException.printStackTrace();
         try { if (d != null) d.close(); if (fcon != null) fcon.close(); } catch (IOException e) {}
      }
    }
	
	/**
	 * Chars above 0xFF move down by 0x0410 - 0xC0, so 0x0430 becomes 0xE0, which undoes readText's
	 * mapping; the others keep their low 8 bits. The array is one byte longer than the string and
	 * its last byte is never set, so a zero byte follows the text.
	 */
	private static void writeText(String input, DataOutputStream output) throws IOException {
	    byte[] b = new byte[input.length() + 1];
	    for (int i = 0; i < b.length - 1; i++) {
	        char c = input.charAt(i);
	        if (c > 0xFF) b[i] = (byte)(c - 0x0410 + 0xC0);
	        else b[i] = (byte)c;
	    }
	    output.write(b, 0, b.length);
	}
    
    /**
     * Reads the whole file before it replaces the model in PointEditor's vectors and counts. Any
     * exception, including NumberFormatException, leaves the model as it was and is thrown on as an
     * IOException.
     */
    private static void readModel(DataInputStream in, int scale) throws IOException {
	    try {
		// At end of stream readToken returns an empty string, and parseInt throws
		// NumberFormatException. A negative count throws when the arrays are made. The catch below
		// turns either into an IOException, so a short or bad file changes nothing.
		final int points = TokenReader.readInt(in);
		final int lines = TokenReader.readInt(in);
           final int centerX = TokenReader.readInt(in);
		final int centerY = TokenReader.readInt(in);
		final int centerZ = TokenReader.readInt(in);
		int[] xs = new int[points];
		int[] ys = new int[points];
		int[] zs = new int[points];
		int[] lineStarts = new int[lines];
		int[] lineEnds = new int[lines];
          
		for(int i = 0; i < points; i++) {
			// Points are stored relative to the file's centre: with centre 2 0 0, the point 10 5 1
			// becomes 8 5 1 before scaling.
			xs[i] = TokenReader.readInt(in) - centerX;
			ys[i] = TokenReader.readInt(in) - centerY;
			zs[i] = TokenReader.readInt(in) - centerZ;
                // Scale works the opposite way to saving. Negative divides with truncation and
                // positive multiplies, so scale 2 turns a saved 3 into 6, not the original 7.
                if (scale < 0)
                {
                    xs[i] /= Math.abs(scale);
                    ys[i] /= Math.abs(scale);
                    zs[i] /= Math.abs(scale);
                }
                else
                {
                    xs[i] *= scale;
                    ys[i] *= scale;
                    zs[i] *= scale;
                }   
		}
		for(int i = 0; i < lines; i++) {
			lineStarts[i] = TokenReader.readInt(in);
			lineEnds[i] = TokenReader.readInt(in);
			// Such a line is only reported and is still loaded.
			if(lineStarts[i] >= points || lineEnds[i] >= points)
				System.out.println("Линия " + lineStarts[i] + " <-> "+
						lineEnds[i] + " использует недоступную точку");
		}
        // Clearing starts only after every number has parsed, which is what keeps a failed load
        // from leaving a half-filled model.
        PointEditor.pointX.removeAllElements();
        PointEditor.pointY.removeAllElements();
        PointEditor.pointZ.removeAllElements();
        PointEditor.lineStartIndices.removeAllElements();
        PointEditor.lineEndIndices.removeAllElements();
		for(int i = 0; i < points; i++) {
                PointEditor.pointX.addElement(new Integer(xs[i]));
                PointEditor.pointY.addElement(new Integer(ys[i]));
                PointEditor.pointZ.addElement(new Integer(zs[i]));     
		}
		for(int i = 0; i < lines; i++) {
                PointEditor.lineStartIndices.addElement(new Integer(lineStarts[i]));
                PointEditor.lineEndIndices.addElement(new Integer(lineEnds[i]));
		}	        
        PointEditor.pointCount = points;
        PointEditor.lineCount = lines;
        // A pending line start went with the old lines.
        Main_2.menu.editor.lineInProgress = false;
	    } 
        catch (Exception e) {
	        System.out.println("Exception: " + e);
	        throw new IOException(e.toString());
	    }
	}
}
