/*
 * Parses comma-separated integer text from libGDX internal files into byte or short arrays, or
 * reads a whole file as a string. Each loader pulls the stream through readChunk in pieces of up
 * to 1000 bytes and builds each number one character at a time, fetching a new chunk as soon as
 * the last byte of the current one is used. The 2D loaders stop after a fixed count of values,
 * while the 1D loaders stop at a terminator entry. A leading slash on the path is dropped before
 * the lookup.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public class LoadResources
{
    /**
     * Returns a copy of the input with expandSize zero entries added at the end; for example, 1000
     * entries grown by 1000 give 2000, and the first 1000 are unchanged.
     */
    private static byte[] expandArray(byte[] input, int expandSize) {

        byte[] output = new byte[input.length + expandSize];
        System.arraycopy(input, 0, output, 0, input.length);
        return output;
    }

    private static short[] expandArray(short[] input, int expandSize)
    {
        short[] output = new short[input.length + expandSize];
        System.arraycopy(input, 0, output, 0, input.length);
        return output;
    }

    /**
     * Fills the result row by row, so with totalCol 3 and totalRow 2 the text 1,2,3,4,5,6, gives
     * rows {1,2,3} and {4,5,6}. Every value, the last one included, must end with a comma, and any
     * space or line break becomes part of the number text, which parseByte rejects.
     */
    public static byte[][] load2DArrayFromFile_returnByte(String filePath,int totalCol,int totalRow) throws IOException
    {
        if(filePath.startsWith("/"))
            filePath = filePath.substring(1);

        Debug.print("Loading..." + filePath, Debug.INFO);

        byte[][] collisionArrayData = new byte[totalRow][totalCol];
        FileHandle fileHandler = Gdx.files.internal(filePath);
        InputStream in = fileHandler.read();
        String buffer = "";
        byte [] data = readChunk(in);
        int i = 0;

        for(int row = 0; row < totalRow; row++){
            for(int col = 0; col < totalCol ; col++){
                // values are comma separated and may span chunk boundaries
                while(true){
                    char ch = (char)data[i++];
                    // Fetching the next chunk right after the last byte is taken keeps i valid for
                    // the next read. If the stream has ended, data becomes null and a further read
                    // throws NullPointerException, so the file must hold at least totalRow times
                    // totalCol values.
                    if(i >= data.length){
                        data = readChunk(in);
                        i = 0;
                    }
                    if(ch == ','){
                        break;
                    }else{
                        buffer += ch;
                    }
                }
                // Values must fit the byte range -128 to 127; otherwise parseByte throws
                // NumberFormatException.
                collisionArrayData[row][col] = Byte.parseByte(buffer);

                buffer = "";
            }
        }
        in.close();
        return collisionArrayData;
    }
    /**
     * Parses the same way as the byte variant, with values in the short range -32768 to 32767.
     */
    public static short[][] load2DArrayFromFile_returnShort(String filePath, int totalCol, int totalRow) throws IOException
    {
        if(filePath.startsWith("/"))
            filePath = filePath.substring(1);

        Debug.print("Loading..." + filePath, Debug.INFO);

        short[][] collisionArrayData = new short[totalRow][totalCol];
        FileHandle fileHandler = Gdx.files.internal(filePath);
        InputStream in = fileHandler.read();
        String buffer = "";
        byte [] data = readChunk(in);
        int i = 0;

        for(int row = 0; row < totalRow; row++){
            for(int col = 0; col < totalCol ; col++){
                while(true){
                    char ch = (char)data[i++];
                    if(i >= data.length){
                        data = readChunk(in);
                        i = 0;
                    }
                    if(ch == ','){
                        break;
                    }else{
                        buffer += ch;
                    }
                }
                collisionArrayData[row][col] = Short.parseShort(buffer);

                buffer = "";
            }
        }
        in.close();
        return collisionArrayData;
    }

    /**
     * The file 4,5,}, gives {4,5}; the terminator itself needs its trailing comma. The working
     * array starts at 1000 entries and grows by 1000 whenever it is full, so the 1001st value
     * triggers growth to 2000.
     */
    public static byte[] loadArrayFromFile_returnByte(String filePath) throws IOException
    {
        if(filePath.startsWith("/"))
            filePath = filePath.substring(1);
        Debug.print("Loading..." + filePath, Debug.INFO);
        int block_size = 1000;
        byte[] collisionArrayData = new byte[block_size];
        FileHandle fileHandler = Gdx.files.internal(filePath);
        InputStream in = fileHandler.read();
        String buffer = "";
        byte[] data = readChunk(in);
        int i = 0;
        int count = 0;
        do
        {
            while (true)
            {
                char ch = (char)data[i++];
                if (i >= data.length)
                {
                    data = readChunk(in);
                    i = 0;
                }
                if (ch == ',')
                {
                    break;
                } else
                {
                    buffer += ch;
                }
            }
            // "}" marks the end of the array
            if (buffer.equals("}"))
            {
                // Trims the working array to the count of values read, so spare capacity is never
                // returned.
                byte[] temCopy = new byte[count];
                System.arraycopy(collisionArrayData, 0, temCopy, 0, count);
                in.close();
                return temCopy;
            } else
            {
                if (count >= collisionArrayData.length)
                {
                    collisionArrayData = expandArray(collisionArrayData, block_size);
                }

                collisionArrayData[count] = Byte.parseByte(buffer);
                buffer = "";
                count++;
            }
        }
        while (true);
    }

    /**
     * Short counterpart of loadArrayFromFile_returnByte, with the same terminator and the same
     * growth by 1000 entries.
     */
    public static short[] loadArrayFromFile_returnShort(String filePath) throws IOException
    {
        if(filePath.startsWith("/"))
            filePath = filePath.substring(1);

        Debug.print("Loading..." + filePath, Debug.INFO);
        int block_size_short = 1000;
        short[] collisionArrayData = new short[block_size_short];
        FileHandle fileHandler = Gdx.files.internal(filePath);
        InputStream in = fileHandler.read();

        String buffer = "";
        byte [] data = readChunk(in);
        int i = 0;
        int count = 0;
        do{
            while(true){
                char ch = (char)data[i++];
                if(i >= data.length){
                    data = readChunk(in);
                    i = 0;
                }
                if(ch == ','){
                    break;
                }else{
                    buffer += ch;
                }
            }
            // "}" marks the end of the array
            if(buffer.equals("}")){
                short[] temCopy = new short[count];
                System.arraycopy(collisionArrayData, 0, temCopy, 0, count);
                in.close();
                return temCopy;
            }
            else {
                if(count >= collisionArrayData.length){
                    collisionArrayData = expandArray(collisionArrayData, block_size_short);
                }

                collisionArrayData[count] = Short.parseShort(buffer);
                buffer = "";
                count++;
            }
        }while(true);
    }

    /**
     * Appends each chunk, decoded on its own with the platform default charset, until readChunk
     * reports the end; an empty file gives an empty string.
     */
    public static String loadFileAsString(String filePath) throws IOException
    {
        if(filePath.startsWith("/"))
            filePath = filePath.substring(1);

        Debug.print("Loading..." + filePath, Debug.INFO);

        FileHandle fileHandler = Gdx.files.internal(filePath);
        InputStream in = fileHandler.read();
        String content = "";
        byte [] data;
        do{
            data = readChunk(in);
            if(data == null)break;
            content += new String(data);
        }while(true);

        in.close();
        return content;
    }

    /**
     * Returns a new array sized to the bytes actually read, at most 1000, or null when read
     * returns 0 or -1; loadFileAsString treats null as the end of the data.
     */
    private static byte [] readChunk(InputStream in) throws IOException {
        int CHUNK_SIZE = 1000;
        byte [] data = new byte[CHUNK_SIZE];
        byte [] dataSel;
        int bytesRead = in.read(data, 0, CHUNK_SIZE);

        if(bytesRead == 0 || bytesRead == -1)return null;
        dataSel = new byte[bytesRead];
        System.arraycopy(data, 0, dataSel, 0, bytesRead);
        return dataSel;

    }
}
