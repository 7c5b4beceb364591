package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SineTable {

/// методом Singleton+Lazy instantiation выкручиваемся, чтобы  
//если таблица уже загружалась, то повторно её не загружать
	private static SineTable instance = new SineTable();
	public static synchronized SineTable getInstance(){
        if(instance == null) instance = new SineTable();
		return instance;
    }

//собственно таблица значений и функция её подготовки
	public int[] table;

	public SineTable(){loadTable();}

	private void loadTable()
    {
        // 640 entries cover angles 0..511 plus the +128 offset. A failed read leaves that entry 0.
        table = new int[640];
        DataInputStream data = new DataInputStream(getClass().getResourceAsStream("/3.dat"));
        for (int a=0; a<640; a++){
            try {table[a]=data.readInt();} catch (IOException e) 
            {System.out.println("Error reading table byte " + a);}    
        }
        try {data.close();} catch (IOException e) {}
    }
}
