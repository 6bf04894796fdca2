/*
 * Parses document XML with a SAX handler and copies document files from the app's assets or from
 * file paths into local storage. A single SaxGetDocInfoHandler, created in the constructor for one
 * info type, receives the events of every parse. Each read method opens an input, runs doXmlParser
 * on it, and then asks that handler for the result it built. Each read path logs and returns null
 * when the input cannot be opened or parsed, or when the handler reports an ApiException. The copy
 * methods work on their own and do not touch the handler.
 */
package com.raltadex.kouyu.document;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.raltadex.accentz2.util.CopyFileUtil;
import com.raltadex.kouyu.peninfo.DocumentImageData;
import com.raltadex.kouyu.xml.LocalContent;
import com.raltadex.kouyu.xml.SaxGetDocInfoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.sourceforge.simcpux.MyLog;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentInfoParser {
	private static final boolean D = true;
	private static final String TAG = "DocumentInfoAsset";
	
	private Context m_context;
	/**
	 * Shared by every parse this instance runs; each read method takes its result from it right
	 * after parsing.
	 */
	private SaxGetDocInfoHandler sax_image_handler;
	
	public DocumentInfoParser(Context context, SaxGetDocInfoHandler.info_type infoType) {
		this.m_context = context;
		sax_image_handler = new SaxGetDocInfoHandler(infoType);
	}
	
	/**
	 * Parses the XML file at XmlPath and returns the LocalContent that the parsed DocumentXmlInfo
	 * gives for ullPageAddress. It returns null if the file cannot be opened or parsed, or if the
	 * lookup throws ApiException.
	 */
	public LocalContent getLocalContentsInfo(long ullPageAddress,String XmlPath){
		
		LocalContent lc = null;
		
		Log.d(TAG, "#### getLocalContentsInfo - entered");
		if (sax_image_handler == null) {
			MyLog.e(TAG, "#### ..... getLocalContentsInfo - sax_image_handler is null");
			return lc;
		}
		
		String xmlFile = XmlPath;
		
		Log.d(TAG, "#### ..... xmlFile : " + xmlFile);
		
		InputStream in = null;
		try {
			in = new FileInputStream(xmlFile);
		} catch(Exception ex) {
			MyLog.e(TAG, "#### ..... failed to open document xml file : " + xmlFile);
			return lc;
		}
		
		try {
			doXmlParser(sax_image_handler, in);
		} catch(Exception ex) {
			MyLog.e(TAG, "#### ..... Exception@doXmlParser : " + ex.getMessage());
			ex.printStackTrace();
			return lc;
		} 
			
		try {
			DocumentXmlInfo xmlinfo = sax_image_handler.getDocumentXmlInfo();
			lc = xmlinfo.GetLocalContentsInfo(ullPageAddress);
			return lc;
		} catch (ApiException e) {
			MyLog.e(TAG, "#### ..... Exception@getDocumentInfo : " + e.getMessage());
			e.printStackTrace();
		}
		
		return lc;
	}
	
	/**
	 * Parses the file at docXmlPath and returns the handler's DocumentInfo. A null path, a missing
	 * handler, a file that cannot be opened, a parse error or an ApiException each give null.
	 */
	public DocumentInfo getDocInfoFromXml(String docXmlPath) {
		DocumentInfo docInfo = null;
		if (docXmlPath == null) {
			MyLog.e(TAG, "#### ..... docXmlPath is null");
			return docInfo;
		}
		
		MyLog.e(TAG, "#### ..... docXmlPath ---> " + docXmlPath);
		
		if (sax_image_handler == null) {
			MyLog.e(TAG, "#### ..... sax_image_handler is null");
			return docInfo;
		}
		
		InputStream in = null;
		try {
			in = new FileInputStream(docXmlPath);
		} catch(Exception ex) {
			MyLog.e(TAG, "#### ..... failed to open document xml file : " + docXmlPath);
			return docInfo;
		}
		
		try {
			doXmlParser(sax_image_handler, in);
		} catch(Exception ex) {
			MyLog.e(TAG, "#### ..... Exception@doXmlParser : " + ex.getMessage());
			ex.printStackTrace();
			return docInfo;
		} 
	
		try {
			docInfo = sax_image_handler.getDocumentInfo();
		} catch (ApiException e) {
			MyLog.e(TAG, "#### ..... Exception@getDocumentInfo : " + e.getMessage());
			e.printStackTrace();
		}
		return docInfo;
	}
	
	
	/**
	 * Follows the same steps as getDocInfoFromXml but returns the handler's DocumentImageData.
	 * Although it is declared to throw Exception, open and parse failures and ApiException are
	 * caught, logged and returned as null.
	 */
	public DocumentImageData getImageInfo(String docXmlPath) throws Exception {
		MyLog.e(TAG, "#### ..... getImageInfo() entered");
		DocumentImageData docImageData = null;
		InputStream in = null;
		try {
			in = new FileInputStream(docXmlPath);
		} catch(Exception ex) {
			MyLog.e(TAG, "#### ..... failed to open document xml file : " + docXmlPath);
			return docImageData;
		}
		
		try {
			doXmlParser(sax_image_handler, in);
		} catch(Exception ex) {
			MyLog.e(TAG, "#### ..... failed to open document xml file : " + docXmlPath);
			ex.printStackTrace();
			return docImageData;
		} 
			
		try {
			docImageData = sax_image_handler.getDocumentImageData();
		} catch (ApiException e) {
			MyLog.e(TAG, "#### ..... Exception@getDocumentInfo : " + e.getMessage());
			e.printStackTrace();
		}
		
		return docImageData;
	}
	
	
	/**
	 * Reads a fixed XML file bundled in the assets rather than a file path, then returns the
	 * handler's DocumentImageData. An IOException from opening the asset is logged and gives null.
	 */
	public DocumentImageData getDocInfo(long ullPageAddress) throws Exception {
		DocumentImageData docImageData = null;
		InputStream in = null;
		
		AssetManager assetManager = m_context.getResources().getAssets();
		if (assetManager == null) {
			MyLog.e(TAG, "#### ..... failed to get instance of assetManager");
		}
		
		try {
			in = assetManager.open("doc_data/unimation/unimation.xml");
			try {
				doXmlParser(sax_image_handler, in);
			} catch(Exception ex) {
				MyLog.e(TAG, "#### ..... failed to open document xml file : " );
				ex.printStackTrace();
				return docImageData;
			}
			try {
				docImageData = sax_image_handler.getDocumentImageData();
			} catch (ApiException e) {
				MyLog.e(TAG, "#### ..... Exception@getDocumentInfo : " + e.getMessage());
				e.printStackTrace();
			}
		} catch(IOException ex) {
			// give exception if the asset file doesn't exist at /asset folder.
			MyLog.e(TAG, "#### ..... I/O Exception@getDocumentInfo : " + ex.getMessage());
		}
		
		return docImageData;
	}
	
	
	/**
	 * Runs one SAX parse of the stream into the given handler. The stream is closed in the finally
	 * block whether parsing succeeds or throws, so callers hand over the stream and must not reuse
	 * it; parse errors propagate to the caller.
	 */
	private void doXmlParser(DefaultHandler handler, InputStream is) throws Exception {
		try {
			SAXParserFactory parserCreator = SAXParserFactory.newInstance();
			// the handlers match elements by local name, which a parser gives only when namespace aware
			parserCreator.setNamespaceAware(true);
			SAXParser parser = parserCreator.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// refuse external entities where the parser supports it
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
			reader.setContentHandler(handler);
			reader.parse(new InputSource(is));
		} finally {
			is.close();
		}
	}	
	
	/**
	 * Copies each entry listed under the asset folder doc_data/<Content_Name> into dest, creating
	 * dest first. Nothing happens for a null docInfo or an empty listing. A failed mkdirs is only
	 * logged and copying still goes ahead, while an IOException stops the loop at the failing
	 * entry.
	 */
	public void copyFileOrDir(DocumentInfo docInfo, String dest) {            
		if (docInfo != null) {
			AssetManager assetManager = m_context.getResources().getAssets();	
			String assets[] = null;
			String document_dir_path = "doc_data/" + docInfo.Content_Name;
			try {
				assets = assetManager.list(document_dir_path);
					
				if (assets.length != 0) {
					String fullPath = dest;
					File dir = new File(fullPath);
					if (dir.exists() == false) {
						if (!dir.mkdirs()) {
							MyLog.i("tag", "could not create dir " + fullPath);
						}
					}
					for (String asset : assets) {
						CopyFileUtil.copyAsset(assetManager, document_dir_path + "/" + asset, new File(dest, asset));
					}
				}
			} catch (IOException ex) {
				MyLog.e(TAG, "[ERROR] copyFileOrDir() - I/O Exception@getDocumentInfo : " + ex.getMessage());
			}
		}
	}
	
	/**
	 * Copies the file at src to dest in 1024-byte chunks, creating dest's parent folders first,
	 * and returns true only when the whole copy finished. A missing source, a dest with no parent
	 * folder, a failed mkdirs or an I/O error returns false.
	 */
	public boolean copyBgImageFile(String src, String dest) {
		MyLog.i(TAG, "[601_DOC] copyBgImageFile() - SRC PATH : " + src + " DEST PATH : " + dest);
		try {
			InputStream in = new FileInputStream(src);
			File destFile = new File(dest);
			String destPath = destFile.getParent();
			File dir = new File(destPath);
			if (dir.exists() == false) { 
				if (!dir.mkdirs()) {
					MyLog.e(TAG, "[601_DOC] copyBgImageFile() - failed to create dest file : " + dest);
					return false;
				}
			}
			
			OutputStream out = new FileOutputStream(dest);
			
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream; each pass writes only the len bytes just read, so
			// a short last chunk is not padded.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.flush();
			out.close();
			return true;
		} catch(Exception ex) {
			MyLog.e(TAG, "[601_DOC] copyBgImageFile() - I/O Exception@getDocumentInfo : " + ex.getMessage());
		}
		return false;
	}
	
	
}
