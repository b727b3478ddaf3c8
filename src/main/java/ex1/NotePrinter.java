package ex1;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Prints notes by writing them to a temporary file and reading it back line by line for each page.
 */
public class NotePrinter implements Printable 
{
	private static final Logger LOGGER = LogManager.getLogger( NotePrinter.class );
    private RandomAccessFile raf;
    private final Font fnt = new Font("Courier", Font.PLAIN, 10);
    /**
     * The printing system may call print more than once for the same page index. The file position
     * at the start of each page is kept so a repeated call rereads the same lines.
     */
    private int rememberedPageIndex = -1;
    private long rememberedFilePointer = -1;
    private boolean rememberedEOF = false;
    /**
     * The unprinted rest of a wrapped line that reached the bottom of a page; the next page starts
     * with it. rememberedRest keeps its value at the start of the current page.
     */
    private String rest = null;
    private String rememberedRest = null;
    private String c_typeOfNotes = "";
    private String c_fileName = "";

    public NotePrinter( String typeOfNotes, String fileName ) 
	{
        c_typeOfNotes = typeOfNotes;
        c_fileName = fileName;
    }

    public void printNotes( String notes ) 
	{
        try {
            //Create a temp file for print job stream
            TFile tempNotesFile = new TFile(TFile.createTempFile("notes","temp"));
            TFileOutputStream out = new TFileOutputStream( tempNotesFile );
            try ( PrintStream p = new PrintStream( out ) ) {
                p.println( notes );
            }

            raf = new RandomAccessFile( tempNotesFile, "r" );
            PrinterJob job = PrinterJob.getPrinterJob();
            PageFormat pf = job.defaultPage();
            job.setPrintable( this, pf );
            job.setCopies( 1 );
            if ( job.printDialog() ) {
                try {
                    // print the job
                    job.print();
                }
                catch( PrinterException e ) {
                    LOGGER.log(Level.ERROR, e.getMessage());
                }
            } // End of Job was printed
            // The handle is closed first so that the temporary file can be removed, whether the
            // job was printed, cancelled or failed.
            raf.close();
            tempNotesFile.rm();
        }
        catch ( IOException ex ) {
            LOGGER.log(Level.ERROR, ex.getMessage());
            // Marks end of file so any later print call reports no page.
            rememberedEOF = true;
        }
    }

    @Override
    public int print( Graphics g, PageFormat pf, int pageIndex ) throws PrinterException 
	{
        double pageWidth;
        double lineWidth;
        int pageNum;

        try {
            pageNum = pageIndex + 1;
            // Handle case where graphic library is calling us again and again for
            // pagination
            if( pageIndex != rememberedPageIndex ) {
                rememberedPageIndex = pageIndex;
                // End of file is checked only on a new page index, so the page after the last one
                // returns NO_SUCH_PAGE and the job ends.
                if( rememberedEOF ) // we've read all we can read
				{
					return Printable.NO_SUCH_PAGE;
				}
                rememberedFilePointer = raf.getFilePointer();
                rememberedRest = rest;
            }
            else {
                raf.seek( rememberedFilePointer );
                rest = rememberedRest;
            }

            g.setColor( Color.black );
            g.setFont( fnt );
            // Lines are 12 units apart, starting 48 below the imageable top and stopping 24 above
            // its bottom. With Y 72 and height 648, lines fall at y 120 to 672, which gives 47
            // lines.
            int x = (int) pf.getImageableX() + 10;
            int y = (int) pf.getImageableY() + 12;
            y += 36;
            g.drawString( "WEPS DB Viewer", 250, 84 );
            g.drawString( c_typeOfNotes + ": " + c_fileName, 82, 96 );
			pageWidth = pf.getImageableWidth() - 15;
            double bottom = pf.getImageableY() + pf.getImageableHeight() - 24;

            while( y + 12 < bottom ) {
                String line = rest;
                rest = null;
                if( line == null ) {
                    line = raf.readLine();
                }

                if( line == null ) {
                    rememberedEOF = true;
                    break;
                }

                // If the line is too long for the rendered page width,
                // break it up using word boundries
                lineWidth = g.getFontMetrics().stringWidth( line );
                if ( lineWidth > pageWidth ) {
                    String currentToken;
                    String lastToken;
                    String growingString = "";
                    currentToken = "";
                    lastToken = "";
                    StringTokenizer st = new StringTokenizer( line, " " );
                    while ( st.hasMoreTokens() ) {
                        // Past the bottom margin the words not yet placed go to the next page.
                        if ( y + 12 >= bottom ) {
                            rest = lastToken;
                            while ( st.hasMoreTokens() ) {
                                rest = rest + " " + st.nextToken();
                            }
                            break;
                        }
                        // lastToken holds a word that has been read but not yet placed. A line is
                        // drawn once adding it would exceed pageWidth, and always holds at least
                        // one word, so a word wider than the page gets a line of its own.
                        while ( st.hasMoreTokens() && (growingString.isEmpty() || g.getFontMetrics().stringWidth( growingString + " " + lastToken ) <= pageWidth) ) {
							currentToken = st.nextToken();
							if ( growingString.length() > 0 ) {
								growingString = growingString + " " + lastToken;
							}
							else {
								growingString = lastToken;
							}
							lastToken = currentToken;
						}
                        if ( st.hasMoreTokens() ) {
							g.drawString( growingString, x, y );
							y += 12;
							growingString = "";
							currentToken = "";
						}
						else {
							growingString = growingString + " " + lastToken;
							g.drawString( growingString, x, y );
							y += 12;
							growingString = "";
							currentToken = "";
						}
                    }
                } else {
                    g.drawString( line, x, y );
                    y += 12;
                }
            }
            g.drawString( "Page:" + pageNum, 82, 708 );
            g.drawString( "Date Printed:" + new Date().toString(), 82, 720 );
        }
        catch( IOException e ) {
            // A read error ends the job at this page.
            return Printable.NO_SUCH_PAGE; // probably random access file errors
        }
        return Printable.PAGE_EXISTS;
    }
}
