package JP.ac.cyroto.is.iplab.snail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads a text file written by PageEditor.printPropertyByText. Both sides use the platform's
 * default encoding.
 */
class FileReadWriter {
	/**
	 * Returns the lines of the file; on a read error, the lines read so far.
	 */
	static String[] getLines(String path) {
		Vector lines = new Vector();
		try {
			// Lines come back with their terminators stripped.
			BufferedReader in = new BufferedReader(new FileReader(path));
			String line;
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
			in.close();
		} catch (IOException e) {
			System.err.println("IO Error: " + path);
		}
		// A missing file gives an empty array, never null.
		return (String[]) lines.toArray(new String[lines.size()]);
	}
}
