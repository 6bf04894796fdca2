/*
 * Reads document metadata out of XML with a SAX handler and copies document files into place. Each
 * get method opens an XML stream (a file path, or for getDocInfo a fixed asset), runs it through
 * parseXml with the one handler built in the constructor, and then asks that handler for a result
 * object. The parse has to come before the getter, and the same handler serves every call made on
 * an instance. Most failures are logged and come back as a null result. copyBgImageFile and
 * copyFileOrDir copy one file or an asset folder, and they create the destination directories
 * first.
 */
package com.rallavio.lib.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.rallavio.lib.api.ApiException;
import com.rallavio.lib.api.SaxGetDocInfoHandler;
import com.rallavio.lib.data.document.DocumentImageData;
import com.rallavio.lib.data.document.DocumentInfo;
import com.rallavio.lib.data.document.DocumentXmlInfo;
import com.rallavio.lib.data.document.LocalContent;
import com.rallavio.lib.log.LOG;
import com.raltadex.accentz2.util.CopyFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentInfoParser {
	private Context context = null;
 
	/**
	 * Created once per instance. Every parse on this instance feeds it, and the get methods then
	 * read their results from it.
	 */
	private SaxGetDocInfoHandler saxHandler = null;

	private static final String TAG = "DocumentInfoParser";
	
	
	/**
	 * The info type goes straight to the handler. The context is kept so that copyFileOrDir and
	 * getDocInfo can reach the app's assets.
	 */
	public DocumentInfoParser( Context context , SaxGetDocInfoHandler.info_type infoType) {
		this.context = context;
		saxHandler = new SaxGetDocInfoHandler(infoType);
	}

	/**
	 * Runs one SAX pass of is through handler. The finally block closes is even when parsing
	 * throws, so callers hand over the stream and must not use it again.
	 */
	private static void parseXml( DefaultHandler handler, InputStream is) throws Exception {

		try {
			SAXParserFactory parserCreator = SAXParserFactory.newInstance();
			// the handlers match elements by local name, which a parser gives only when namespace aware
			parserCreator.setNamespaceAware(true);

			/* XML 파서를 생성하여, SAX Handler를 붙인다. */
			SAXParser parser = parserCreator.newSAXParser();

			/* Xml Reader 생성 */
			XMLReader reader = parser.getXMLReader();

			/* 외부 엔티티를 읽지 않도록 한다. */
			try {
				// If the reader rejects either feature, the SAXException is swallowed and parsing
				// continues with the reader's own settings.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support these features
			}

			reader.setContentHandler( handler );
			
			/* 파싱 시작 */
			reader.parse( new InputSource( is ));
		} finally {
			is.close();
		}
	}	
	
	/**
	 * Copies srcPath to destPath in 1024-byte chunks after making destPath's parent folders. It
	 * returns false if the source can't be opened, the folders can't be made, or any read or write
	 * throws, and true otherwise. A destPath with no parent, such as a bare file name, gives
	 * getParent null, so the File constructor throws and the inner catch returns false.
	 */
	public boolean copyBgImageFile(String srcPath, String destPath) {
		Log.i(TAG, "[601_DOC] copyBgImageFile() - SRC PATH : " + srcPath + " DEST PATH : " + destPath);
		
		try {
			InputStream inputStream = new FileInputStream(srcPath);
			
			try {
				
				File file = new File(destPath);
				
				String destPathDir = file.getParent();
				
				File dir = new File(destPathDir);
				boolean isDir = dir.exists();
				
				if (!isDir) {
					// When mkdirs fails, the input is closed here because this early return skips
					// the later close.
					boolean ret = dir.mkdirs();
					if(!ret) {
						Log.e(TAG, "[601_DOC] copyBgImageFile() - failed to create dest file : " + destPath);
						inputStream.close();
						return false;
					} 
				}
								
				OutputStream outputStream = new FileOutputStream(destPath);
				
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				
				// read returns -1 only at end of file, so every chunk, including a short last one,
				// is written with its real length.
				while((bytesRead = inputStream.read(buffer)) != -1) 
					outputStream.write(buffer, 0, bytesRead);

				inputStream.close();
				
				outputStream.flush();
				outputStream.close();
			}
			catch (Exception e) {
				Log.e(TAG, "[601_DOC] copyBgImageFile() - I/O Exception@getDocumentInfo : " + e.getMessage());
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "[601_DOC] copyBgImageFile() - I/O Exception@getDocumentInfo : " + e.getMessage());
			return false;
		}
		
		return true;
	}
		
	// function : copy file
	//            assets 내에 있는 파일을 target 영역에 복사.
	public void copyFileOrDir(DocumentInfo docInfo, String destPath) {
		// Copies every entry listed under doc_data/<Content_Name> in the assets to a file of the
		// same name in destPath. A null docInfo does nothing.
		if(docInfo == null)
			return;

		AssetManager assetManager = context.getResources().getAssets();
		
		String strAssetsXmlPath = "doc_data";
		// For example, a Content_Name of "book1" gives the asset folder "doc_data/book1".
		String assetPath = strAssetsXmlPath + "/" + docInfo.Content_Name;
		
		try {
			String[] files = assetManager.list(assetPath);
			
			String destInnerPath = destPath;
			
			// An empty listing creates no directory and the loop below copies nothing. A failed
			// mkdirs is only logged, and the copy loop still runs.
			if (files.length != 0) {
				
				File dir = new File(destInnerPath);
				boolean isDir = dir.exists();
				
				if (!isDir) {
					boolean ret = dir.mkdirs();
					if(ret) {
						// success
					} else {
						Log.i("tag", "could not create dir " + destInnerPath);
					}
				}
			}			

			for(String filename : files) {
				// The names from list are bare asset names under assetPath; each is copied to a
				// file of the same name in destPath.
				CopyFileUtil.copyAsset(assetManager, assetPath + "/" + filename, new File(destPath, filename));
			}
			
		} catch(IOException ex) {
			// An IOException from the listing or a copy ends the loop, so the remaining files are
			// skipped, and the caller gets no signal of this.
			Log.e(TAG, "[ERROR] copyFileOrDir() - I/O Exception@getDocumentInfo : " + ex.getMessage());
		}
	}
	
  
	/**
	 * Parses the fixed asset doc_data/unimation/unimation.xml with the shared handler. It returns
	 * the handler's image data, or null if opening the asset, parsing it or reading the result
	 * fails.
	 */
	public DocumentImageData getDocInfo(long ullPageAddress) throws Exception {

		// assets xml file access code.
		AssetManager assetManager = context.getResources().getAssets();
		if(assetManager == null) {
			Log.e(TAG, "#### ..... failed to get instance of assetManager");
		}
				
		// document xml content.
		DocumentImageData documentImageData = null;
		
		// assets xml file stream.
		InputStream assetsIn;

		try {
			assetsIn = assetManager.open("doc_data" + "/" + "unimation" + "/" + "unimation.xml");
			try {
				parseXml(saxHandler, assetsIn);
			} catch(Exception ex) {
				Log.e(TAG, "#### ..... failed to open document xml file : ");
				ex.printStackTrace();
				return documentImageData;
			}
			
			try {
				documentImageData = saxHandler.getDocumentImageData();
			} catch (ApiException e) {
				Log.e(TAG, "#### ..... Exception@getDocumentInfo : " + e.getMessage());
				e.printStackTrace();
			}
			
		} catch (IOException ex) {
			Log.e(TAG, "#### ..... I/O Exception@getDocumentInfo : " + ex.getMessage());
		}

		return documentImageData;
	}

	/**
	 * Opens docXmlPath as a file, parses it and returns the handler's DocumentInfo. A null path, a
	 * null handler, an unreadable file or a parse error each return null before the handler is
	 * asked.
	 */
	public DocumentInfo getDocInfoFromXml(String docXmlPath) {
		DocumentInfo docInfo = null;

		if (docXmlPath == null) {
			Log.e(TAG, "#### ..... docXmlPath is null");
			return docInfo;
		} else {
			Log.e(TAG, "#### ..... docXmlPath ---> " + docXmlPath);

			if(saxHandler == null) {
				Log.e(TAG, "#### ..... sax_image_handler is null");
				return docInfo;
			}
			
			InputStream in;

			try {
				in = new FileInputStream(docXmlPath);
			} catch (Exception e) {
				Log.e(TAG, "#### ..... failed to open document xml file : " + docXmlPath);
				return docInfo;
			}

			try {
				parseXml( saxHandler, in);	// Xml Parser(sax) 시작..
			} catch (Exception ex) {
				Log.e(TAG, "#### ..... Exception@doXmlParser : " + ex.getMessage());
				ex.printStackTrace();
				return docInfo;				
			}
			
			try {
				// An ApiException here leaves docInfo null, so the caller sees the same null as
				// for a parse failure.
				docInfo = saxHandler.getDocumentInfo();
			} catch (ApiException e) {
				Log.e(TAG, "#### ..... Exception@getDocumentInfo : " + e.getMessage());
				e.printStackTrace();
			}
		}
		return docInfo;
	}
	
	/**
	 * Same open, parse and get flow as getDocInfoFromXml, but it returns image data and has no
	 * null check up front. A null docXmlPath makes the FileInputStream constructor throw, and that
	 * catch returns null.
	 */
	public DocumentImageData getImageInfo(String docXmlPath) throws Exception {
		DocumentImageData docImageData = null;
		
		InputStream in;

		try {
			in = new FileInputStream(docXmlPath);
		} catch (Exception e) {
			Log.e(TAG, "#### ..... failed to open document xml file : " + docXmlPath);
			return docImageData;
		}

		try {
			parseXml( saxHandler, in);	// Xml Parser(sax) 시작..
		} catch (Exception ex) {
			Log.e(TAG, "#### ..... failed to open document xml file : " + docXmlPath);
			ex.printStackTrace();
			return docImageData;
		}
		
		try {
			docImageData = saxHandler.getDocumentImageData();
		} catch (ApiException e) {
			Log.e(TAG, "#### ..... Exception@getDocumentInfo : " + e.getMessage());
			e.printStackTrace();
		}
		
		return docImageData;
	}
	
 	/**
 	 * Parses the XML at XmlPath, then looks up the entry for ullPageAddress in the parsed
 	 * DocumentXmlInfo. It returns null if the handler is missing, the file can't be opened or
 	 * parsed, or the handler throws ApiException.
 	 */
 	public LocalContent getLocalContentsInfo(long ullPageAddress, String XmlPath) {
 		LOG.d(TAG, "#### getLocalContentsInfo - entered");
		LocalContent pageMatchInfo = null;

		if(saxHandler == null) {
			Log.e(TAG, "#### ..... getLocalContentsInfo - sax_image_handler is null");
			return pageMatchInfo;
		}
		
		InputStream in;
		String xmlFile = XmlPath;
		LOG.d(TAG, "#### ..... xmlFile : " + xmlFile);
		
			
		try {
			in = new FileInputStream(xmlFile);
		} catch (Exception e) {
			Log.e(TAG, "#### ..... failed to open document xml file : " + xmlFile);
			return pageMatchInfo;
		}

		try {
			parseXml( saxHandler, in);	// Xml Parser(sax) 시작..
		} catch (Exception ex) {
			Log.e(TAG, "#### ..... Exception@doXmlParser : " + ex.getMessage());
			ex.printStackTrace();
			return pageMatchInfo;			
		}
		
		try {
			DocumentXmlInfo docXmlInfo = saxHandler.getDocumentXmlInfo();
			pageMatchInfo = docXmlInfo.GetLocalContentsInfo(ullPageAddress);
		} catch (ApiException e) {
			Log.e(TAG, "#### ..... Exception@getDocumentInfo : " + e.getMessage());
			e.printStackTrace();
		}
		

		return pageMatchInfo;	
	}	
}
